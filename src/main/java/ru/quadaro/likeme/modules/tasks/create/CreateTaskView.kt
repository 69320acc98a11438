/*
 * Callbacks through which the presenter updates points, reports errors and ends creation.
 */
package ru.quadaro.likeme.modules.tasks.create

import ru.quadaro.domain.modules.firestore.task.model.Task

interface CreateTaskView {

    fun showPoints(points: Float)
    fun showError(errorText: String)
    fun showTaskCreated(task: Task)
    fun onPointsChanged()
}

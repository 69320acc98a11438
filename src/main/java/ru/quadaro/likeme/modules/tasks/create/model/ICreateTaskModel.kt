/*
 * Contract every task-creation variant fills in: display strings, an icon, pricing, and a factory
 * for the final Task. It is Serializable so the activity can pass it in extras and saved state.
 */
package ru.quadaro.likeme.modules.tasks.create.model

import android.support.graphics.drawable.VectorDrawableCompat
import java.io.Serializable
import ru.quadaro.data.BackendConst
import ru.quadaro.data.DataModule
import ru.quadaro.domain.modules.firestore.task.model.Task

interface ICreateTaskModel : Serializable {

    val taskCostPoints: Int
    val taskMinCount: Int
    val toolbarTitle: String
    val btnCreateTaskText: String
    val taskIcon: VectorDrawableCompat
    val backendConst: BackendConst
        get() = DataModule.backendConst!!

    fun createTaskModel(finalCount: Int): Task
}

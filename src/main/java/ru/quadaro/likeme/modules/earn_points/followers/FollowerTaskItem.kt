/*
 * Pairs one follow task with display-ready picture URL, user name and point text.
 */
package ru.quadaro.likeme.modules.earn_points.followers

import ru.quadaro.domain.modules.firestore.task.model.Task

class FollowerTaskItem(
        val task: Task,
        val userPictureUrl: String,
        val userName: String,
        val earnPoints: String
)

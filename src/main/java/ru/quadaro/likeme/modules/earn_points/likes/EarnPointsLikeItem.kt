/*
 * Immutable holder pairing a Task with the display strings for it: the user's picture URL, name,
 * points text and media preview URL.
 */
package ru.quadaro.likeme.modules.earn_points.likes

import ru.quadaro.domain.modules.firestore.task.model.Task

class EarnPointsLikeItem(
  val task: Task,
  val userPictureUrl: String,
  val userName: String,
  val earnPoints: String,
  val mediaPreviewUrl: String
)

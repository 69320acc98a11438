/*
 * Carries the media details for a new likes order over the event bus.
 */
package ru.quadaro.likeme.modules.my_tasks.likes.event

import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelMediaLikes

data class CreateLikesTaskEvent(val createTaskActivityModel: CreateTaskModelMediaLikes)

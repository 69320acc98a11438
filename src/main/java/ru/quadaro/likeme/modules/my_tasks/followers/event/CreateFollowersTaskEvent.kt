/*
 * Event posted on the event bus that carries the model for creating a followers task.
 */
package ru.quadaro.likeme.modules.my_tasks.followers.event

import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelFollowers

data class CreateFollowersTaskEvent(val createTaskActivityModel: CreateTaskModelFollowers)

/*
 * Closed parent of the task-creation variants that the activity accepts and serializes.
 */
package ru.quadaro.likeme.modules.tasks.create.model

sealed class CreateTaskModelSealed : ICreateTaskModel

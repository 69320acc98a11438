/*
 * Event carrying the unique id of a task that should be removed.
 */
package ru.quadaro.likeme.modules.my_tasks.event

class TaskUniqueIdEvent(val taskUniqueId: String)

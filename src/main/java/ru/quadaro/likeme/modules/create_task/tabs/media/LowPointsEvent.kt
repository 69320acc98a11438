/*
 * Empty marker event; MediaTabFragment reacts to it on the event bus by running a like-task check.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media

class LowPointsEvent

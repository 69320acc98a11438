/*
 * Holds the channel keys that the token listener subscribes to and incoming messages name in their
 * type field.
 */
package ru.quadaro.likeme.modules.fcm

internal object FcmChannelIds {
    private const val gcmNotificationIdKey = "GCM_NOTIFICATION_ID"

    private const val taskNotificationId = 1111
    private const val infoNotificationId = 1001
    private const val groupNotificationId = 1003

    val taskDoneChannelId = "task_done"
    val infoChannelId = "info"
}

/*
 * Turns incoming data messages into system notifications. onMessageReceived reads the title, text
 * and type from the data map, falling back when a key is absent. showNotification builds the
 * notification on a channel string chosen by channelIdFor, registers that channel first on Android
 * O and later, then posts it. Tapping it reopens MainActivity through the intent from
 * buildPendingIntent.
 */
package ru.quadaro.likeme.modules.fcm

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.PendingIntent
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ru.quadaro.likeme.R
import ru.quadaro.likeme.modules.main.MainActivity

class FcmMessagingService : FirebaseMessagingService() {

    private val tag = "FcmMessagingService"
    private val titleKey = "title"
    private val textKey = "text"
    private val typeKey = "type"

    override fun onMessageReceived(remoteMessage: RemoteMessage){
        // Check if data payload contains data message
        Log.d(tag, "From: ${remoteMessage.from}")

        // Messages with an empty data map are only logged, so a notification-only payload shows
        // nothing from here.
        if (remoteMessage.data.isNotEmpty()) {
            val title = remoteMessage.data?.get(titleKey)
                    ?: getString(R.string.app_name)
            val message = remoteMessage.data?.get(textKey)
                    ?: ""
            // A missing type falls back to the info key. For example, a map holding only text "hi"
            // shows the app name as the title, on the info channel.
            val channelId = remoteMessage.data?.get(typeKey)
                    ?: FcmChannelIds.infoChannelId
            showNotification(title, message, channelId)
        }
    }

    private fun showNotification(title: String, message: String, channelId: String){
        val intent = buildPendingIntent()
        // The builder gets a channel id from string resources, not the raw type key, and
        // createChannel registers that same string.
        val channel = channelIdFor(channelId)
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_notification_points)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(intent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On O and later a notification needs an existing channel. Creating one with an id
            // that already exists does not change its importance.
            createChannel(notificationManager, channel)
        }

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    /**
     * Unknown types resolve to the same info channel string as the info key.
     */
    private fun channelIdFor(type: String) = when(type){
        FcmChannelIds.taskDoneChannelId -> getString(R.string.fcm_channel_task_done)
        FcmChannelIds.infoChannelId -> getString(R.string.fcm_channel_info)
        else -> getString(R.string.fcm_channel_info)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(manager: NotificationManager, channelId: String){
        val channelName = getString(R.string.app_name)
        val channel = NotificationChannel(channelId,
                channelName,
                IMPORTANCE_HIGH)
        manager.createNotificationChannel(channel)
    }

    private fun buildPendingIntent(): PendingIntent{
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
    }
}

/*
 * Reacts to a refreshed messaging token by logging it and, when a user is signed in, saving it to
 * Firestore. The token is saved under that user's id together with the task-done and info channel
 * keys. The outcome of the save is only logged.
 */
package ru.quadaro.likeme.modules.fcm

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import ru.quadaro.data.helper.AppLog
import ru.quadaro.domain.modules.firestore.fcm.FcmSubscriptionSaver
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription
import ru.quadaro.likeme.base.ResultSubscriber

class FcmInstanceIDListenerService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        val token = FirebaseInstanceId.getInstance().getToken()
        // A null token throws here, before anything is saved.
        AppLog.log("Refreshed token: ${token!!}")
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        // With no signed-in user, this refresh saves nothing.
        val uid = FirebaseAuth.getInstance().uid ?: return
        val channels = arrayListOf(FcmChannelIds.taskDoneChannelId, FcmChannelIds.infoChannelId)
        val subscription = FcmSubscription(token, channels)
        FcmSubscriptionSaver().saveSubscription(uid, subscription, ResultSubscriber(
                {AppLog.log("FCM: new token saved to firestore :)")},
                {AppLog.log(it)}))
    }

}

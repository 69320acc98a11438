/*
 * Stores an FCM token, a list of type strings and an active flag; all-default parameters give
 * Firestore mapping a no-arg constructor.
 */
package ru.quadaro.domain.modules.firestore.fcm.model

import android.support.annotation.Keep

@Keep
class FcmSubscription(
    val fcmToken: String? = null,
    val types: ArrayList<String>? = null,
    var isActive: Boolean = true
) {
    companion object {
        val COLLECTION_NAME = "fcm_tokens"
        val FIELD_USER_UID = "userUid"
        val FIELD_TYPE = "type"
        val FIELD_FCM_TOKEN = "fcmToken"
    }
}

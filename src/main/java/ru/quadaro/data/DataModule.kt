/*
 * Keeps shared session state in one singleton: context, Instagram client and user, Firestore user,
 * backend settings and app version.
 */
package ru.quadaro.data

import android.annotation.SuppressLint
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import ru.quadaro.data.modules.insta.InstagramClient
import ru.quadaro.data.modules.insta_old.user.model.InstaUser

@SuppressLint("StaticFieldLeak")
object DataModule {

    var context: Context? = null
    var ready = false

    lateinit var firebaseAnalytics: FirebaseAnalytics
    var instaSession: InstagramClient? = null
    var backendConst: BackendConst? = null
    private var sessionToken: String? = null

    var instaUser: InstaUser? = null
    var firestoreUser: FirestoreUser? = null

    var appVersion: Int? = null

    /**
     * True while any of the four session objects is unset; context, ready and appVersion are not
     * checked.
     */
    fun isIncomplete() : Boolean {
        return instaUser == null ||
               instaSession == null ||
               backendConst == null ||
               firestoreUser == null
    }

    /**
     * Resets only per-user fields; backendConst, context, ready and appVersion stay, so
     * isIncomplete returns true until the users and client are set again.
     */
    fun clear() {
        sessionToken = null
        instaUser = null
        instaSession = null
        firestoreUser = null
    }
}

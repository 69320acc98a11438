package ru.quadaro.likeme.helper.password

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * The password of the Firebase account made from the Instagram user. It is derived from the
 * device id, so every run on a device gives the same value, and sign-in after an account
 * collision can reuse it.
 */
object PasswordHelper {

    fun getPassword(context: Context): String {
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: Build.FINGERPRINT
        val digest = MessageDigest.getInstance("SHA-256").digest("${context.packageName}:$deviceId".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }.take(24)
    }
}

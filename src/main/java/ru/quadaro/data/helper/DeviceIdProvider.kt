/*
 * Returns the device's ANDROID_ID secure setting; DataModule.context must already be set, or the
 * !! throws.
 */
package ru.quadaro.data.helper

import android.provider.Settings
import ru.quadaro.data.DataModule

object DeviceIdProvider {

    fun getDeviceId(): String {
        val context = DataModule.context!!
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
    }

}

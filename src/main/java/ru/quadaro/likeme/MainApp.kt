/*
 * Application class that, on startup, registers Firebase Analytics and Crashlytics and gives
 * DataModule the application context for data-layer code.
 */
package ru.quadaro.likeme

import android.support.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric
import ru.quadaro.data.DataModule

class MainApp : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        DataModule.firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        Fabric.with(this, Crashlytics())
        DataModule.context = applicationContext
    }
}

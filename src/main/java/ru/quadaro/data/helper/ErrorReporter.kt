package ru.quadaro.data.helper

import com.crashlytics.android.Crashlytics

object ErrorReporter {

    fun reportError(throwable: Throwable) {
        // release builds report to Crashlytics, others print the trace
        when ("release") {
            "release" -> {
                Crashlytics.logException(throwable)
            }
            else -> {
                throwable.printStackTrace()
            }
        }
    }

}

/*
 * Posts the action to run after delayMillis on the calling thread's Looper, which that thread must
 * have.
 */
package ru.quadaro.data.helper

import android.os.Handler

object DelayedRunner {

    fun runDelayed(action: () -> Unit, delayMillis: Long) {
        val handler = Handler()
        handler.postDelayed({
            action()
        }, delayMillis)
    }

}

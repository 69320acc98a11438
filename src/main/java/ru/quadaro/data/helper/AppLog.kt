/*
 * Logs at info level under a fixed tag, only while DataModule.ready is true; a null message is
 * replaced with a placeholder.
 */
package ru.quadaro.data.helper

import android.util.Log
import ru.quadaro.data.DataModule

object AppLog {

    private var tag = "LikeMe_LOG"

    fun log(msg: String?) {
        if (DataModule.ready) {
            Log.i(tag, msg ?: "log message is empty")
        }
    }

}

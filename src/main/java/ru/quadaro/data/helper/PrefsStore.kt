/*
 * Wraps one private SharedPreferences file holding string and boolean values. Every write uses
 * apply, so the change is visible in memory at once and saved asynchronously. The preferences are
 * fetched at construction, so DataModule.context must be set before an instance is created.
 */
package ru.quadaro.data.helper

import android.content.Context
import ru.quadaro.data.DataModule

open class PrefsStore {

    private val prefsName = "IN_GAIN_PREFS"
    private val prefs =  DataModule.context!!.
            getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun putString(name : String, value : String) {
        prefs.edit().putString(name, value).apply()
    }

    fun putBoolean(name : String, value : Boolean) {
        prefs.edit().putBoolean(name, value).apply()
    }

    fun getString(name : String, defaultValue : String?) : String? {
        return prefs.getString(name, defaultValue)
    }

    fun getBoolean(name : String, defaultValue : Boolean) : Boolean {
        return prefs.getBoolean(name, defaultValue)
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

}

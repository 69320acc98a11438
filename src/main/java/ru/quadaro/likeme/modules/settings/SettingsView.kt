/*
 * Contract the settings presenter is given for showing dialogs and messages and for attaching the
 * switch listener.
 */
package ru.quadaro.likeme.modules.settings

import android.widget.CompoundButton

interface SettingsView {
    fun setGcmSwitchListener(listener: CompoundButton.OnCheckedChangeListener)

    fun showExitDialog()

    fun showProgressDialog()

    fun dismissProgressDialog()

    fun showMessage(msg: String)
}

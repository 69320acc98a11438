/*
 * Calls the splash presenter makes to reach its screen.
 */
package ru.quadaro.likeme.modules.splash

import android.content.Context

interface SplashView {
    val context: Context
    fun openLogin()
    fun openMain()
    fun showUpdateDialog()
    fun showError(errorText: String)
}

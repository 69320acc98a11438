/*
 * Screen actions LoginPresenter calls, beyond the progress handling inherited from ProgressView.
 */
package ru.quadaro.likeme.modules.login

import ru.quadaro.likeme.base.ProgressView

interface LoginView : ProgressView {
    fun showError(text: String)
    fun openUrl(url: String)
    fun navigateToSplash()
}

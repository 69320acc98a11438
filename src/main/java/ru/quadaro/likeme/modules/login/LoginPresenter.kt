/*
 * Drives the login flow for a LoginView. checkLoginState shows progress and goes straight to
 * splash when InstaLoginChecker reports a login. Otherwise it tries a login with stored
 * credentials if InstaSessionChecker reports them, or hides progress to reveal the form. login
 * stores the typed login and password in InstaPrefs, then starts the same InstaLoginHelper flow.
 * handleLoginResult maps that flow's result to a checkpoint URL, splash or an error.
 */
package ru.quadaro.likeme.modules.login

import ru.quadaro.data.modules.insta.InstaPrefs
import ru.quadaro.domain.modules.insta.InstaLoginChecker
import ru.quadaro.domain.modules.insta.InstaSessionChecker
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserError
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserResult
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserShowCheckpointWebUrl
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserSuccess
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.helper.InstaLoginHelper

class LoginPresenter(
        private val mView: LoginView
) : BaseListener() {

    private val mIsLoggedIntCase: InstaLoginChecker by lazy { InstaLoginChecker() }
    private val mHasCredentialsCase: InstaSessionChecker by lazy { InstaSessionChecker() }
    private val mInstaPrefs: InstaPrefs by lazy { InstaPrefs() }
    private var loginSession: InstaLoginHelper? = null

    fun checkLoginState() {
        checkLoggedIn()
    }

    fun login(login: String, pass: String) {
        // The credentials are stored before the attempt and stay stored even when it fails.
        mInstaPrefs.setLogin(login)
        mInstaPrefs.setPassword(pass)

        mView.showProgress()
        startInstaLogin()
    }

    private fun checkLoggedIn() {
        mView.showProgress()
        when (mIsLoggedIntCase.isLoggedIn()){
            true -> {
                mView.navigateToSplash()
            }
            false -> {
                checkCredentials()
            }
        }
    }

    private fun checkCredentials() {
        when(mHasCredentialsCase.isLoggedIn()){
            true -> {
                startInstaLogin()
            }
            false -> {
                //show login and pass form
                mView.hideProgressDialog()
            }
        }
    }

    fun startInstaLogin(){
        // Each call replaces the previous session, so reset cancels only the latest one.
        loginSession = InstaLoginHelper()
        // The first callback handles failure text, and the second handles a result.
        loginSession!!.login({
            mView.hideProgressDialog()
            mView.showError(it)
        }, {
            handleLoginResult(it)
        })
    }

    private fun handleLoginResult(result: GetMyInstaUserResult) {
        // Progress is hidden for every result type before branching.
        mView.hideProgressDialog()
        when (result) {
            is GetMyInstaUserShowCheckpointWebUrl -> {
                mView.openUrl(result.checkPointUrl)
            }
            is GetMyInstaUserSuccess -> {
                mView.navigateToSplash()
            }
            is GetMyInstaUserError -> {
                mView.showError(result.message)
            }
        }
    }

    override fun reset() {
        loginSession?.cancel()
    }
}

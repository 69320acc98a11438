/*
 * Hosts the login screen and leaves every decision to LoginPresenter, which is created in setup
 * and asked to check login state on each resume. The companion starts the screen as a fresh task.
 * logoutAndStart first clears the stored access token, DataModule state and the Firebase session.
 * Presenter callbacks show or hide a progress dialog, report errors as a snackbar plus a dialog,
 * open checkpoint URLs, or move on to the splash screen. onDestroy cancels the presenter's login
 * session.
 */
package ru.quadaro.likeme.modules.login

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.os.Bundle
import android.os.PersistableBundle
import android.support.design.widget.Snackbar
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_login.*
import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.token.AccessTokenProvider
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.base.dialog.MessageDialog
import ru.quadaro.likeme.base.dialog.CompactProgressDialogFragment
import ru.quadaro.likeme.base.dialog.ProxyAppDialog
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.modules.splash.SplashActivity

class LoginActivity : BaseActivity(), LoginView {

    companion object LAUNCHER {
        private val isLoginKey = "IS_LOGIN"

        fun start(ctx: Context) {
            // A normal start passes true for the flag, while logoutAndStart passes false.
            launch(ctx, true)
        }

        fun logoutAndStart(ctx: Context) {
            AccessTokenProvider().clearToken()
            DataModule.clear()
            FirebaseAuth.getInstance().signOut()
            launch(ctx, false)
        }

        private fun launch(ctx: Context, isLogin: Boolean) {
            val startActivity = Intent(ctx, LoginActivity::class.java)
            startActivity.putExtra(isLoginKey, isLogin)
            // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so
            // Back cannot return to the caller. NEW_TASK also lets a non-activity context start
            // this screen.
            startActivity.addFlags(FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(startActivity)
        }
    }

    private lateinit var mPresenter: LoginPresenter

    override fun getLayoutId() = R.layout.activity_login

    /**
     * Defaults to true and is replaced in onCreate only when saved state exists.
     */
    private var rememberLogin = true;

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        // If outState is null, the flag goes into a new bundle that is never handed on.
        val savedState = outState ?: Bundle()
        savedState.putBoolean(isLoginKey, rememberLogin)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null){
            rememberLogin = savedInstanceState.getBoolean(isLoginKey)
        }
    }

    override fun onResume() {
        super.onResume()
        if (mPresenter == null) {
            initPresenter()
        }
        // Runs on every resume, so coming back from an opened checkpoint URL re-checks the login
        // and can move on to splash.
        mPresenter.checkLoginState()
    }

    override fun setup(savedInstanceState: Bundle?) {
        // The presenter is created before the button is bound, and the click handler reads it at
        // click time.
        initPresenter()
        bindLoginButton()
    }

    private fun initPresenter(){
        mPresenter = LoginPresenter(this)
    }

    private fun bindLoginButton(){
        activity_login_btn_login.setOnClickListener { mPresenter.login(activity_login_et_login.text.toString(), activity_login_et_pass.text.toString()) }
    }

    override fun showProgress() {
        CompactProgressDialogFragment.show(supportFragmentManager)
    }

    override fun hideProgressDialog(text: String?) {
        // The text argument is ignored, and the dialog is dismissed after a delay.
        CompactProgressDialogFragment.dismissDelayed(supportFragmentManager)
    }

    override fun showError(text: String) {
        // Every error shows both an indefinite snackbar offering the proxy dialog and a message
        // dialog with the text.
        showProxyAppSnack()
        showOopsDialog(text)
    }

    private fun showOopsDialog(s: String){
        MessageDialog(this, getString(R.string.oops), s)
                .show()
    }

    private fun showProxyAppSnack(){
        MessageDialogHelper.showSnackbar(activity_login,
                getString(R.string.proxy_app_snack_text),
                getString(R.string.proxy_app_snack_btn),
                {showProxyAppDialog()},
                Snackbar.LENGTH_INDEFINITE)
                .show()
    }

    private fun showProxyAppDialog(){
        ProxyAppDialog(this).show({})
    }

    override fun openUrl(url: String) {
        Navigator.openUrl(this, url)
    }

    override fun navigateToSplash() {
        startActivity(Intent(this, SplashActivity::class.java))
        // finish drops login from the back stack after the splash screen starts.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.reset()
    }

    /**
     * Back is swallowed, so the user cannot leave this screen that way.
     */
    override fun onBackPressed() {
        //nothing
    }
}

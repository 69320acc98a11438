/*
 * Runs the launch screen as the SplashView of a SplashPresenter. setup stores the app version and
 * builds the presenter, and onResume starts it. The presenter's calls then lead to the login
 * screen, the main screen, a blocking update dialog or an error dialog with a retry. onDestroy
 * lets the presenter cancel its pending work.
 */
package ru.quadaro.likeme.modules.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import ru.quadaro.data.DataModule
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.login.LoginActivity
import ru.quadaro.likeme.modules.main.MainActivity

class SplashActivity : BaseActivity(), SplashView {
    /**
     * Nullable so that onResume can build it again if it is missing. Retry in showError replaces
     * it.
     */
    private var presenter: SplashPresenter? = null

    override fun setup(savedInstanceState: Bundle?) {
        // The version goes into DataModule before any presenter exists.
        recordLaunch()
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        if (presenter == null) initPresenter()
        // Runs on every resume, not just the first, so the whole launch sequence starts over each
        // time the screen comes back.
        presenter!!.start()
    }

    private fun recordLaunch() {
        DataModule.appVersion = ResourceHelper.getAppVersion(this)
    }

    private fun initPresenter() {
        presenter = SplashPresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_splash

    override val context: Context
        get() = this

    override fun openLogin() {
        LoginActivity.start(this)
        finish()
    }

    override fun openMain() {
        // Reuses the intent that launched the splash, so any extras or data it carried reach
        // MainActivity.
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun showUpdateDialog() {
        showHardUpdateDialog()
    }

    private fun showHardUpdateDialog() {
        // Not cancelable, so back or an outside tap can't close it. Its only button leads to the
        // store, so the flow never goes on to login or main.
        AlertDialog.Builder(this)
                .setTitle(R.string.dialog_update_hard_title)
                .setMessage(R.string.dialog_update_hard_text)
                .setPositiveButton(R.string.dialog_update_hard_btn_update) { _, _ ->
                    openStore()
                }
                .setCancelable(false)
                .show()
    }

    private fun openStore() {
        // The store page address is built from this app's packageName. ACTION_VIEW lets the system
        // choose the app that opens it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
    }

    override fun showError(errorText: String) {
        val caption = ResourceHelper.getString(R.string.oops)
        val btnText = getString(R.string.repeat)
        // Retry replaces the presenter and starts it again at once.
        DialogHelper.showConfirmDialog(this, caption, errorText, btnText, { initPresenter(); presenter!!.start() })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the current presenter is reset here.
        presenter?.reset()
    }
}

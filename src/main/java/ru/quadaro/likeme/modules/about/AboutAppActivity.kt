package ru.quadaro.likeme.modules.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.helper.ResourceHelper

class AboutAppActivity : BaseActivity() {
    override fun getLayoutId(): Int =
            R.layout.activity_about_app

    override fun setup(bundle: Bundle?) {
        setupToolbar()
        findViewById<AppCompatButton>(R.id.activity_about_app_btn_install_ilike).setOnClickListener {
            openStorePage()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // The title goes to the activity, whose action bar shows it (a title set on the toolbar view
        // gives way to the activity's label); the back icon is set on the toolbar view itself.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).apply {
            this@AboutAppActivity.title = ResourceHelper.getString(R.string.settings_about)
            navigationIcon = ResourceHelper.getDrawable(this@AboutAppActivity, R.drawable.ic_back)
        }
    }

    private fun openStorePage() {
        // Opens the store listing in whatever app handles a plain VIEW intent for this URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.statshelper"))
        startActivity(intent)
    }

    /**
     * The home item closes this screen; every other item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
            if (item?.itemId == android.R.id.home) {
                finish()
                true
            } else {
                super.onOptionsItemSelected(item)
            }
}

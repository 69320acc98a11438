/*
 * Runs the main screen: a toolbar, a navigation drawer whose items swap fragments into one content
 * frame, a bottom banner ad and dialogs. It creates a MainPresenter in setup or on a new intent
 * and forwards drawer clicks and intents to it. The presenter calls back through MainView to show
 * fragments, messages, header data or the login screen. The activity registers with the event bus
 * in onCreate and unregisters in onDestroy, where the presenter is also reset.
 */
package ru.quadaro.likeme.modules.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.view_toolbar_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.data.modules.prefs.AppPreferences
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.base.dialog.MessageDialog
import ru.quadaro.likeme.base.dialog.RateUsDialog
import ru.quadaro.likeme.binding.ImageBindings
import ru.quadaro.likeme.extension.RoundedImageView
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.FragmentHelper
import ru.quadaro.likeme.helper.KeyboardHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.earn_points.event.RateUsEvent
import ru.quadaro.likeme.modules.event.PrivateAccountEvent
import ru.quadaro.likeme.modules.login.LoginActivity

class MainActivity : BaseActivity(), MainView {

    private var presenter: MainPresenter? = null

    override fun getLayoutId() = R.layout.activity_main

    override fun getContext() = this

    /**
     * A new intent reuses the existing presenter and restarts it. If start() has sent the user to
     * login and finished the activity, the drawer setup and intent handling are skipped.
     */
    override fun onNewIntent(intent: Intent) {
        initPresenter()
        if (isFinishing) return
        setupDrawer()
        dispatchIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAds()
        EventBusHelper.registerIfNeeded(this)
    }

    private fun initAds() {
        MobileAds.initialize(applicationContext, ResourceHelper.getString(R.string.ads_app_key))
    }

    /**
     * Follows the firestore user's adEnabled flag: the banner is hidden when ads are off, and
     * otherwise shown with a fresh request on every call.
     */
    private fun updateAdVisibility() {
        val user = DataModule.firestoreUser!!

        if (!user.adEnabled) {
            activity_main_ad_view_bottom.visibility = View.GONE
        } else {
            val adRequest = AdRequest.Builder().build()
            activity_main_ad_view_bottom.visibility = View.VISIBLE
            activity_main_ad_view_bottom.loadAd(adRequest)
        }
    }

    /**
     * The toolbar is set up before the presenter starts, because start() writes points into the
     * toolbar. The isFinishing check skips the rest once start() has redirected to login.
     */
    override fun setup(savedInstanceState: Bundle?) {
        setupToolbar()
        initPresenter()
        if (isFinishing) return
        setupDrawer()
        dispatchIntent(intent)
        checkFirstLaunch()
    }

    /**
     * The flag reads true when it was never stored and is written false before navigating, so
     * openILike runs on the first launch only.
     */
    private fun checkFirstLaunch() {
        val pref = AppPreferences()
        val firstLaunch = pref.getBoolean(pref.firstLaunchKey, true)

        if (!firstLaunch) {
            return
        }

        pref.putBoolean(pref.firstLaunchKey, false)

        Navigator.openILike(this)
    }

    private fun dispatchIntent(intent: Intent) {
        presenter?.handleIntent(intent)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar_main)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            it.setHomeAsUpIndicator(ResourceHelper.getDrawable(this, R.drawable.ic_drawer))
        }
    }

    /**
     * The home button carries the drawer icon set in setupToolbar, so it toggles the drawer
     * instead of navigating up.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                toggleDrawer()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun toggleDrawer() {
        if (drawer_layout.isDrawerOpen(activity_main_nav_view)) {
            drawer_layout.closeDrawer(activity_main_nav_view)
        } else {
            drawer_layout.openDrawer(activity_main_nav_view)
        }
    }

    private fun setupDrawer() {

        // Each click closes the drawer and lets the presenter choose the fragment; returning true
        // marks the item as selected.
        activity_main_nav_view.setNavigationItemSelectedListener { item ->
            drawer_layout.closeDrawers()
            presenter?.onNavigationItemSelected(item)
            true
        }

        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {
                KeyboardHelper.hideKeyboard(this@MainActivity)
            }

            override fun onDrawerClosed(drawerView: View) {}
        })
    }

    /**
     * An out-of-range position throws rather than returning null.
     */
    override fun getMenuItem(position: Int): MenuItem {
        return activity_main_nav_view.menu.getItem(position)!!
    }

    /**
     * Throws when the menu has no item with this id.
     */
    override fun findMenuItem(menuItemId: Int): MenuItem {
        return activity_main_nav_view.menu.findItem(menuItemId)!!
    }

    private fun initPresenter() {
        presenter = presenter ?: MainPresenter(this)
        presenter!!.start()
    }

    fun showTitle(title: String) {
        view_toolbar_main_title.text = title
    }

    override fun showFragment(fragment: Fragment) {
        // Replaces the content of activity_main_frame without a back-stack entry, so drawer
        // sections do not pile up.
        FragmentHelper.replaceFragment(supportFragmentManager, R.id.activity_main_frame, fragment, addToBackStack = false)
    }

    /**
     * A missing picture or name becomes an empty string, and points use Float.toString, so 12
     * shows as 12.0. Every header update also re-checks the banner ad.
     */
    override fun updateUserInfo(instaUser: InstaUser, points: Float) {
        val headerView = activity_main_nav_view.getHeaderView(0)
        val avatar = instaUser.picture ?: ""

        val userImageView = headerView.findViewById<RoundedImageView>(R.id.view_drawer_header_pic)
        ImageBindings.setImageUrl(userImageView, avatar)

        headerView.findViewById<TextView>(R.id.view_drawer_header_name).text = instaUser.name ?: ""

        view_toolbar_main_points.text = points.toString()

        updateAdVisibility()
    }

    override fun navigateToLogin() {
        LoginActivity.LAUNCHER.start(this)
        finish()
    }

    /**
     * Empty messages and messages without two parts are ignored. For example, "a;b;c" passes "a"
     * and "b", while "a;" loses its trailing empty part, leaves one part and shows nothing.
     */
    override fun showMessage(msg: String) {
        if (msg.isEmpty()) {
            return
        }

        // The message holds two parts separated by ';'
        val split = msg.split(";".toRegex()).dropLastWhile { it.isEmpty() }

        if (split.size < 2) {
            return
        }

        DialogHelper.showMessage(this, split[0], split[1])
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dialog can be built here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: PrivateAccountEvent) {
        MessageDialog(this, getString(R.string.oops), getString(R.string.error_account_is_closed))
                .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: RateUsEvent) {
        RateUsDialog(this)
                .show({
                    Navigator.openPlayStoreApp(this)
                })
    }

    /**
     * Resetting the presenter drops its user subscription, so updates stop reaching this destroyed
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.reset()
        EventBusHelper.unregisterIfRegistered(this)
    }
}

/*
 * Decides what the main screen shows. start() checks that session data is complete, then keeps the
 * drawer header and interstitial ad in line with the firestore user, and every user update
 * refreshes them again. Drawer selections and intent extras become fragments through
 * onNavigationItemSelected, which shows the fragment, moves the checked mark and may show a loaded
 * interstitial. reset() has to run when the view goes away so the subscription is dropped.
 */
package ru.quadaro.likeme.modules.main

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.MenuItem

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.data.helper.AppLog
import ru.quadaro.domain.modules.firestore.user.UserSubscriptionManager
import ru.quadaro.likeme.AppConfig
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.create_task.pager.CreateTaskTabsFragment
import ru.quadaro.likeme.modules.create_task.tabs.search.SearchFragment
import ru.quadaro.likeme.modules.earn_points.tabs.EarnPointsTabsFragment
import ru.quadaro.likeme.modules.magazine.main.MagazineFragment
import ru.quadaro.likeme.modules.my_fines.tabs.MyFinesTabsFragment
import ru.quadaro.likeme.modules.my_tasks.tabs.MyTasksTabsFragment
import ru.quadaro.likeme.modules.partner_program.tabs.PartnerProgramTabsFragment
import ru.quadaro.likeme.modules.settings.SettingsFragment

class MainPresenter(private val view: MainView) : BaseListener() {

    /**
     * Drawer position opened when an intent names no screen; 0 is the first menu item.
     */
    private var selectedPosition: Int = 0

    private var checkedItem: MenuItem? = null

    /**
     * Null whenever ads are disabled, which makes showInterstitial do nothing.
     */
    private var interstitialAd: InterstitialAd? = null

    private var userSubscription: ResultSubscriber<FirestoreUser>? = null

    fun start() {
        if (DataModule.isIncomplete()) {
            view.navigateToLogin()
            return
        }

        updateHeader()

        subscribeUser()
    }

    /**
     * Any earlier subscriber is removed first, so repeated start() calls, such as those from
     * onNewIntent, replace it instead of adding another. Errors are only logged.
     */
    private fun subscribeUser() {
        UserSubscriptionManager.unsubscribe(userSubscription)
        userSubscription = ResultSubscriber(
                { updateHeader() },
                { AppLog.log(it) })

        UserSubscriptionManager.subscribe(userSubscription!!)
    }

    private fun updateHeader() {
        updateAdsState()
        updateUserInfo()
    }

    /**
     * Each header refresh with ads enabled builds a new InterstitialAd and requests it; disabling
     * ads drops the reference.
     */
    private fun updateAdsState() {
        val user = DataModule.firestoreUser!!
        val adEnabled = user.adEnabled

        when {
            adEnabled -> loadInterstitial()
            !adEnabled -> releaseAd()
        }
    }

    private fun releaseAd() {
        interstitialAd = null
    }

    private fun loadInterstitial() {
        interstitialAd = InterstitialAd(view.getContext()).apply {
            adUnitId = ResourceHelper.getString(R.string.ads_key_fullscreen)
            // After the user closes the ad, a new request is made so that the next show finds a
            // loaded ad.
            adListener = object : AdListener() {
                override fun onAdClosed() {
                    loadAdRequest()
                }
            }
        }

        loadAdRequest()
    }

    private fun loadAdRequest() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd?.loadAd(adRequest)
    }

    /**
     * Shows only an ad that has already loaded; a pending ad is skipped, not queued.
     */
    private fun showInterstitial() {
        val loaded = interstitialAd?.isLoaded ?: false

        if (interstitialAd != null && loaded) {
            interstitialAd!!.show()
        }
    }

    private fun updateUserInfo() {
        val user = DataModule.instaUser!!
        val firestoreUser = DataModule.firestoreUser!!
        view.updateUserInfo(user, firestoreUser.points)
    }

    /**
     * An unknown id gives no fragment and changes nothing. Otherwise the fragment is shown before
     * the checked item moves.
     */
    fun onNavigationItemSelected(menuItem: MenuItem) {
        val fragment: Fragment? = when (menuItem.itemId) {
            R.id.drawer_create_task -> CreateTaskTabsFragment.create(DataModule.instaUser!!)
            R.id.drawer_create_task_search_user -> SearchFragment()
            R.id.drawer_earn_points -> EarnPointsTabsFragment()
            R.id.drawer_magazine -> MagazineFragment()
            R.id.drawer_my_fines -> MyFinesTabsFragment()
            R.id.drawer_my_tasks -> MyTasksTabsFragment()
            R.id.drawer_partner_program -> PartnerProgramTabsFragment()
            R.id.drawer_settings -> SettingsFragment()
            else -> null
        }

        if (fragment == null) {
            return
        }

        view.showFragment(fragment)

        setCheckedItem(menuItem)

        // Only these five sections trigger an interstitial; earn points, magazine and settings
        // never do.
        when (fragment) {
            is CreateTaskTabsFragment,
            is SearchFragment,
            is MyTasksTabsFragment,
            is PartnerProgramTabsFragment,
            is MyFinesTabsFragment -> showInterstitial()
        }
    }

    fun handleIntent(intent: Intent) {
        // A missing extra yields AppConfig.noValue and falls to the default branch, as does any
        // unmatched code.
        val screenValue = intent.getIntExtra(Navigator.screenKey, AppConfig.noValue)

        when (screenValue) {
            Navigator.createTaskCode -> openCreateTask()
            Navigator.myTasksCode -> openMyTasks()
            // A null message becomes empty, which the activity's showMessage ignores.
            Navigator.showMessageCode -> showMessage(intent.getStringExtra(Navigator.messageKey) ?: "")
            else -> openSelectedFragment()
        }
    }

    private fun openSelectedFragment() {
        navigateToItem(selectedPosition)
    }

    fun openCreateTask() {
        onNavigationItemSelected(view.findMenuItem(R.id.drawer_create_task))
    }

    fun openMyTasks() {
        onNavigationItemSelected(view.findMenuItem(R.id.drawer_my_tasks))
    }

    fun showMessage(msg: String) {
        view.showMessage(msg)
    }

    private fun navigateToItem(position: Int) {
        onNavigationItemSelected(view.getMenuItem(position))
    }

    /**
     * Unchecks the previous item before checking the new one, so only one stays checked; on the
     * first call there is no previous item.
     */
    private fun setCheckedItem(menuItem: MenuItem) {
        checkedItem?.isChecked = false
        menuItem.isChecked = true
        checkedItem = menuItem
    }

    override fun reset() {
        super.reset()

        UserSubscriptionManager.unsubscribe(userSubscription)
        userSubscription?.unsubscribe()
    }

}

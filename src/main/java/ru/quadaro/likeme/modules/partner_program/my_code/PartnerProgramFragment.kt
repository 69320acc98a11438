/*
 * Shows the loaded user's instaId as a partner code, shares it as plain text through an app
 * chooser, and refetches the user on pull-to-refresh. onViewReady sets the title, fills the code,
 * hooks up the share button and then the refresher, so swipeRefresh is assigned before any refresh
 * can start. Both the displayed code and the shared text are read from DataModule.firestoreUser at
 * the moment they are needed. A refresh goes through FirestoreUserSync, and either outcome stops
 * the spinner.
 */
package ru.quadaro.likeme.modules.partner_program.my_code

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_partner_program.*
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.modules.firestore.user.FirestoreUserSync
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.main.MainActivity

class PartnerProgramFragment : BaseFragment() {

    private var swipeRefresh: SwipeRefreshLayout? = null

    private final val partnerCodeClipKey = "PARTNER_CODE_CLIP_KEY"

    override fun onViewReady(savedInstanceState: Bundle?) {
        setupToolbar()
        showPartnerCode()
        setupShareButton()
        setupSwipeRefresh()
    }

    private fun setupToolbar() {
        val activity = (activity as? MainActivity) ?: return
        val title = ResourceHelper.getString(R.string.drawer_partner_program)
        activity.showTitle(title)
    }

    private fun setupSwipeRefresh() {
        // hideRefresh dereferences this field with !!, so it must be assigned before the listener
        // below can fire.
        swipeRefresh = fragment_partner_program_swipe
        val refresher = swipeRefresh!!
        refresher.setOnRefreshListener {
            loadUser()
        }
        refresher.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3)
    }

    private fun loadUser() {
        // On success the spinner stops and the code is redrawn from DataModule. On failure the
        // spinner stops and a retry toast is shown.
        val sub = ResultSubscriber<FirestoreUser>({
            hideRefresh()
            showPartnerCode()
        }, {
            onLoadFailed()
        })
        FirestoreUserSync(sub).fetchUser()
    }

    private fun onLoadFailed() {
        hideRefresh()
        ToastHelper.showToast(R.string.error_try_again)
    }

    private fun hideRefresh() {
        // The guard skips writing isRefreshing when it is already false.
        if (swipeRefresh!!.isRefreshing) {
            swipeRefresh!!.isRefreshing = false
        }
    }

    private fun showPartnerCode() {
        // Throws if DataModule.firestoreUser is null, so the user must already be loaded when the
        // view becomes ready. A refresh that ends after the view is gone has nothing to show.
        val user = DataModule.firestoreUser!!

        // instaId is shown as text through toString, so a number such as 12345 appears as "12345".
        fragment_partner_program_code?.text = user.instaId.toString()
    }

    private fun setupShareButton() {
        fragment_partner_program_btn_send_code.setOnClickListener { shareCode() }
    }

    private fun shareCode() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText())
        sendIntent.type = "text/plain"
        // The chooser asks the user to pick a target app instead of sending straight to a default
        // handler.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.partner_program_share_chooser_title)))
    }

    private fun buildShareText(): String {
        val template = getString(R.string.partner_program_share_text_formatted)
        // The instaId string is the only format argument, so the template is expected to hold a
        // single placeholder for it.
        return java.lang.String.format(template, DataModule.firestoreUser!!.instaId.toString())
    }

    override fun getLayoutId() = R.layout.fragment_partner_program
}

/*
 * Sets up the shop screen as a tabbed pager and starts billing once the view is ready. The toolbar
 * title, the tab adapter and the billing request are set up in that order. While billing connects,
 * a progress dialog is shown. The BillingHelper singleton reports back through the inner
 * BillingListener: on success it posts BuyPointsSuccessEvent on the event bus, and on failure it
 * offers a dialog whose retry button runs initBilling again. onDestroy disposes of billing with
 * the same activity.
 */
package ru.quadaro.likeme.modules.magazine.main

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_tabs_base.*
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.base.dialog.CompactProgressDialogFragment
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.billing.BillingHelper
import ru.quadaro.likeme.modules.magazine.buy_points.event.BuyPointsSuccessEvent
import ru.quadaro.likeme.modules.main.MainActivity

class MagazineFragment : BaseFragment() {

    override fun onViewReady(savedInstanceState: Bundle?) {
        //устанавливаем заголовок ТаллБара
        setToolbarTitle()

        //настраиваем пейджер для табов
        fragment_tabs_base_pager.adapter = MagazinePagerAdapter(childFragmentManager)
        // Tab titles come from MagazinePagerAdapter.getPageTitle, read from the adapter set on the
        // line above.
        fragment_tabs_base_tab_layout.setupWithViewPager(fragment_tabs_base_pager)

        //подключаем биллинг
        initBilling()
    }

    /**
     * The safe cast means no title is set when the host is not a MainActivity.
     */
    private fun setToolbarTitle() {
        (activity as? MainActivity)?.showTitle(ResourceHelper.getString(R.string.drawer_magazine))
    }

    private fun initBilling() {
        // The dialog stays up until one of the listener callbacks dismisses it, and each retry
        // shows it again.
        CompactProgressDialogFragment.show(childFragmentManager, ResourceHelper.getString(R.string.please_wait))
        BillingHelper.getInstance().setup(
            activity,
            BillingListener()
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        BillingHelper.getInstance().dispose(activity)
    }

    override fun getLayoutId(): Int = R.layout.fragment_tabs_base

    /**
     * Declared inner so the callbacks can reach isAdded, childFragmentManager and initBilling of
     * the fragment.
     */
    inner class BillingListener : BillingHelper.BillingCallback {
        /**
         * Both callbacks call dismissDelayed before acting on the result. BuyPointsSuccessEvent tells
         * subscribers that billing is ready.
         */
        override fun onBillingReady() {
            // A callback arriving after the fragment has left its activity does nothing: no
            // dismiss and no event.
            if (!isAdded) return
            CompactProgressDialogFragment.dismissDelayed(childFragmentManager)

            EventBusHelper.post(BuyPointsSuccessEvent())
        }

        override fun onBillingFailed() {
            if (!isAdded) return
            CompactProgressDialogFragment.dismissDelayed(childFragmentManager)

            // If the activity is already gone, the retry dialog is skipped.
            activity?.let { activity ->
                DialogHelper.showDialog(
                    activity,
                    ResourceHelper.getString(R.string.oops),
                    ResourceHelper.getString(R.string.ads_off_ad_iab_init_error),
                    ResourceHelper.getString(R.string.repeat),
                    { initBilling() },
                    ResourceHelper.getString(R.string.cancel),
                    { ErrorReporter.reportError(IllegalStateException(
                            "init billing error, cancel btn pressed")) }
                )
            }
        }
    }
}

/*
 * Shows the points packages as a list and acts as the view for a presenter it creates once its
 * view is ready. The presenter drives the screen through the view methods: the loading state is a
 * progress dialog in the child fragment manager, errors are message dialogs, and finished rows go
 * to the list adapter.
 */
package ru.quadaro.likeme.modules.magazine.buy_points

import android.app.Activity
import android.os.Bundle
import ru.quadaro.likeme.base.dialog.ProgressDialogFragment
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BaseListFragment
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.modules.magazine.buy_points.adapter.BuyPointsAdapter
import ru.quadaro.likeme.modules.magazine.buy_points.model.BuyPointsItem

class BuyPointsFragment : BaseListFragment<BuyPointsItem>(), BuyPointsView {

    /**
     * Null until onViewReady creates it, which is why onDestroyView reaches it with a ?. call.
     */
    private var presenter: BuyPointsPresenter? = null

    override fun createAdapter(): BaseListAdapter<BuyPointsItem> = BuyPointsAdapter()

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        // The presenter joins the event bus here; onDestroyView's reset removes it again.
        presenter = BuyPointsPresenter(this)
        presenter!!.registerEventBus()
    }

    override fun showLoading() {
        ProgressDialogFragment.show(childFragmentManager)
    }

    override fun hideLoading() {
        ProgressDialogFragment.dismiss(childFragmentManager)
    }

    /**
     * Throws when the fragment is not attached, while showError below just skips its dialog in
     * that case.
     */
    override fun hostActivity(): Activity = activity!!

    override fun showError(text: String) {
        activity?.let { MessageDialogHelper.showMessage(it, text) }
    }

    override fun showViewModels(viewModels: ArrayList<BuyPointsItem>) {
        setItems(viewModels)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the presenter and disposes in-flight loads, so their callbacks stop once the
        // view is gone.
        presenter?.reset()
    }
}

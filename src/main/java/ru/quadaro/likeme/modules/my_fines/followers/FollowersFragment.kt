/*
 * List screen for followers-type fines, serving as the MyFinesView that its own FollowersPresenter
 * reports to. Once the view is ready, it notifies the presenter, shows the refresh indicator and
 * loads. A later showLoading clears the list and reloads after AppConfig.delayMs. Results are
 * appended to the list, and errors appear in a message dialog.
 */
package ru.quadaro.likeme.modules.my_fines.followers

import android.os.Bundle
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.likeme.AppConfig
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.RefreshableListFragment
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.modules.my_fines.MyFinesView
import ru.quadaro.likeme.modules.my_fines.followers.vm.FineFollowersViewModel

class FollowersFragment : RefreshableListFragment<FineFollowersViewModel>(), MyFinesView<FineFollowersViewModel> {

    private val presenter: FollowersPresenter by lazy { FollowersPresenter(this) }

    override fun createAdapter(): BaseListAdapter<FineFollowersViewModel> = FollowersAdapter()

    override fun showLoading() {
        clearItems()
        DelayedRunner.runDelayed({ presenter.load() }, AppConfig.delayMs)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)

        notifyPresenterReady()
        loadFines()
    }

    private fun notifyPresenterReady() {
        presenter.onReady()
    }

    private fun loadFines() {
        showRefresh()
        presenter.load()
    }

    override fun showError(errorText: String) {
        // Nothing is shown when the fragment has no activity attached.
        activity?.let { MessageDialogHelper.showMessage(it, errorText) }
    }

    override fun showItems(items: ArrayList<FineFollowersViewModel>) {
        addItems(items)
    }

    override fun getEmptyLayoutRes(): Int {
        return R.layout.view_my_fines_empty
    }
}

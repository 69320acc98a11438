/*
 * Shows the list of fines for liked tasks and leaves loading to MyFinesLikesPresenter, which
 * reports back through showItems and showError. The first load runs from onViewReady. Later
 * reloads through showLoading clear the list and wait AppConfig.delayMs before loading.
 */
package ru.quadaro.likeme.modules.my_fines.likes

import android.os.Bundle
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.likeme.AppConfig
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.RefreshableListFragment
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.modules.my_fines.MyFinesView
import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel

class MyFinesLikesFragment : RefreshableListFragment<MyFineViewModel>(), MyFinesView<MyFineViewModel> {

    override fun createAdapter(): BaseListAdapter<MyFineViewModel> {
        return MyFinesLikesAdapter()
    }

    override fun getEmptyLayoutRes() = R.layout.view_my_fines_empty

    /**
     * Lazy, so the presenter is created on its first use in onViewReady.
     */
    private val mPresenter by lazy { MyFinesLikesPresenter(this) }

    override fun showLoading() {
        clearItems()
        DelayedRunner.runDelayed({ mPresenter.load() }, AppConfig.delayMs)
    }

    override fun onViewReady(instanceState: Bundle?) {
        super.onViewReady(instanceState)
        // The presenter is told it is ready before the first load is requested.
        notifyPresenterReady()
        loadItems()
    }

    private fun notifyPresenterReady() {
        mPresenter.onReady()
    }

    private fun loadItems() {
        showRefresh()
        mPresenter.load()
    }

    override fun showError(errorText: String) {
        // activity is null once the fragment is detached, and then no dialog is shown.
        activity?.let { MessageDialogHelper.showMessage(it, errorText) }
    }

    override fun showItems(items: ArrayList<MyFineViewModel>) {
        // Appends rather than replaces, and only showLoading clears the list.
        addItems(items)
    }
}

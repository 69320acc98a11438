/*
 * Lets the user type a query and shows the matching users in the base list. Text from the query
 * field is debounced and passed to the presenter. The presenter calls back through the SearchView
 * methods to toggle the progress bar, append items or show an error dialog. The text subscription
 * lives from onViewReady to onDestroyView, while the presenter's request is cancelled only in
 * onDestroy.
 */
package ru.quadaro.likeme.modules.create_task.tabs.search

import android.os.Bundle
import android.view.View

import com.jakewharton.rxbinding.widget.textChanges

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_insta_user_search.*

import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BaseListFragment
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserItem
import ru.quadaro.likeme.modules.main.MainActivity

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchFragment : BaseListFragment<InstaUserItem>(), SearchView {

    private val mPresenter: InstaUserSearchPresenter by lazy { InstaUserSearchPresenter(this) }
    private var searchSubscription: Subscription? = null

    override fun createAdapter(): BaseListAdapter<InstaUserItem> {
        return createSearchAdapter()
    }

    protected fun createSearchAdapter(): SearchAdapter {
        return SearchAdapter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_insta_user_search

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        setDrawerTitle()
        subscribeToSearch()
    }

    private fun setDrawerTitle() {
        // The title is set only when the host is a MainActivity; any other host skips it.
        val mainNav = activity as? MainActivity
        mainNav?.showTitle(ResourceHelper.getString(R.string.insta_user_search_title))
    }

    private fun subscribeToSearch() {
        val queryInput = fragment_insta_user_search_et_query
        // debounce waits until 600 ms pass with no new text, so typing "abc" quickly gives a
        // single search for "abc". It emits off the main thread, so observeOn is needed before the
        // presenter touches views.
        searchSubscription = queryInput.textChanges()
                .debounce(600, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ mPresenter.search(it.toString()) }, { resubscribe(it) })
    }

    /**
     * On a stream error the trace is printed and a fresh subscription replaces the old one, so
     * later typing still triggers searches.
     */
    private fun resubscribe(throwable: Throwable?) {
        throwable?.printStackTrace()
        searchSubscription?.unsubscribe()
        subscribeToSearch()
    }

    override fun getEmptyLayoutRes(): Int {
        return R.layout.view_insta_user_search_empty
    }

    override fun onDestroyView() {
        // Unsubscribing before the view is torn down keeps a pending debounced query from reaching
        // a destroyed view.
        searchSubscription?.unsubscribe()
        super.onDestroyView()
    }

    override fun showUsers(items: ArrayList<InstaUserItem>) {
        super.addItems(items)
    }

    override fun showError(text: String) {
        activity?.let { MessageDialogHelper.showMessage(it, text) }
    }

    override fun showProgress() {
        fragment_insta_user_search_progress?.visibility = View.VISIBLE
    }

    override fun hideProgressDialog(s: String?) {
        fragment_insta_user_search_progress?.visibility = View.INVISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.cancel()
    }
}

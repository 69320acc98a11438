/*
 * Shows one user's media as a list or a three-column grid and acts as the MediaView that
 * MediaPresenter drives. onViewReady creates the presenter, which binds the endless scroll
 * listener and loads the first page. Each page is appended through addItems. Pull-to-refresh
 * cancels the request, clears the list and reloads after a delay. Switching layout replaces the
 * layout manager and adapter, then rebinds the scroll listener. Event bus registration lasts from
 * onStart to onStop, and onStop also cancels the feed request.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.AppConfig
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.RefreshableListFragment
import ru.quadaro.likeme.base.list.pagination.EndlessScrollListener
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.helper.TaskChecker
import ru.quadaro.likeme.modules.create_task.tabs.media.adapter.MediaGridAdapter
import ru.quadaro.likeme.modules.create_task.tabs.media.adapter.MediaListAdapter
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel

class MediaTabFragment : RefreshableListFragment<MediaItemViewModel>(), MediaView {

    companion object {
        /**
         * The user is set straight on the field; withSavedState and restoreState carry it across
         * recreation.
         */
        fun newInstance(instaUser: InstaUser) = MediaTabFragment().apply {
            this.instaUser = instaUser
        }
    }

    private var presenter: MediaPresenter? = null
    private var scrollListener: EndlessScrollListener? = null

    /**
     * Must be set by newInstance or restoreState before onViewReady builds the presenter, or
     * access throws.
     */
    private lateinit var instaUser: InstaUser

    private val columnCount = 3
    private val userKey = "KEY_USER_MEDIA_INSTA_USER"

    override fun createAdapter(): BaseListAdapter<MediaItemViewModel> {
        return MediaListAdapter()
    }

    override fun showLoading() {
        // Cancels a page still on its way, so it cannot land in the cleared list.
        presenter?.reset()
        clearItems()
        // The reload runs after AppConfig.delayMs; the presenter is read again at that time, so a
        // reset presenter still gets the call.
        DelayedRunner.runDelayed({ presenter?.refresh() }, AppConfig.delayMs)
    }

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // The cast throws if the bundle lacks the user.
        instaUser = bundle.getSerializable(userKey) as InstaUser
    }

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)
        setHasOptionsMenu(true)

        setupPresenter()
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.registerIfNeeded(this)
    }

    private fun setupPresenter(){

        presenter = MediaPresenter(this, instaUser)
        // start() binds the scroll listener before refresh loads the first page, so page callbacks
        // find a binder to clear the loading flag on.
        presenter!!.start()

        showRefresh()
        presenter!!.refresh()
    }

    override fun showError(errorText: String) {
        activity?.let { MessageDialogHelper.showMessage(it, errorText) }
    }

    override fun showMedia(mediaItems: ArrayList<MediaItemViewModel>) {
        addItems(mediaItems)
    }

    override fun bindScrollListener(listener: LoadMoreListener, threshold: Int) {

        // Drops the previous listener so only one listener triggers page loads.
        scrollListener?.let { getRecyclerView().removeOnScrollListener(it) }
        // The cast also holds in grid mode, since GridLayoutManager extends LinearLayoutManager.
        scrollListener = EndlessScrollListener(getRecyclerView().layoutManager as LinearLayoutManager, listener, threshold)
        addScrollListener(scrollListener!!)
    }

    override fun createLayoutManager() : LinearLayoutManager {
        // The adapter type decides the mode, so a recreated view keeps whichever adapter is
        // current.
        return if (isListShown()) {
            LinearLayoutManager(context)
        } else {
            GridLayoutManager(context, columnCount)
        }
    }

    override fun getScrollListener(): EndlessScrollListener? = scrollListener

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LowPointsEvent) {
        // Runs on the main thread and only while registered, between onStart and onStop.
        TaskChecker().check(context!!, Task.getTypeLike())
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        val isList = isListShown()
        // Each mode inflates the menu offering a switch to the other mode.
        if (isList) {
            inflater?.inflate(R.menu.my_media_list, menu)
        } else {
            inflater?.inflate(R.menu.my_media_grid, menu)
        }
    }

    private fun isListShown(): Boolean = (getRecyclerView().adapter is MediaListAdapter)

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item maps to AppConfig.noValue, matches neither id and falls through to the
        // superclass.
        when (item?.itemId ?: AppConfig.noValue) {
            R.id.menu_my_media_grid -> {
                switchToGrid()
                // Rebuilds the menu so it shows the toggle for the new mode.
                activity?.invalidateOptionsMenu()
                return true
            }
            R.id.menu_my_media_list -> {
                switchToList()
                activity?.invalidateOptionsMenu()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun switchToList() {
        getRecyclerView().layoutManager = LinearLayoutManager(context)
        replaceAdapter(MediaListAdapter())
        // Rebinding is needed because the old scroll listener still holds the replaced layout
        // manager.
        presenter?.setupLoadMore()
    }

    private fun switchToGrid() {
        getRecyclerView().layoutManager = GridLayoutManager(context, columnCount)
        replaceAdapter(MediaGridAdapter())
        presenter?.setupLoadMore()
    }

    override fun withSavedState(bundle: Bundle): Bundle {
        bundle.putSerializable(userKey, instaUser)
        return super.withSavedState(bundle)
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregisterIfRegistered(this)
        // Cancels the feed request so no page or error callback reaches the view after stop.
        presenter?.reset()
    }

    override fun getEmptyLayoutRes(): Int = R.layout.view_list_empty

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

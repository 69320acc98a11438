/*
 * Loads one user's media feed page by page and hands the mapped items to a MediaView. refresh
 * resets the cursor and loads the first page. Each successful page moves the cursor to its last
 * item's id, so the next load fetches the page after it. PagingListener starts that next load when
 * the bottom is reached. start must run before loading so the view has a scroll listener whose
 * loading flag showPage and showError can clear. reset cancels the request in flight.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media

import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.data.modules.media.MediaItem
import ru.quadaro.domain.modules.insta.InstaRequest.AnalyticsLogger
import ru.quadaro.domain.modules.insta.feed.InstaUserFeedUseCase
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemMapper

class MediaPresenter(private val view : MediaView, private val user : InstaUser) : BaseListener() {

    private var feedRequest: InstaUserFeedUseCase? = null

    /**
     * Passed to the view as the scroll listener's threshold, not to the feed request.
     */
    private val pageSize = 40
    // Id of the last loaded item; the next page starts after it
    private var cursor: String? = Long.MAX_VALUE.toString()

    fun start(){
        setupLoadMore()
    }

    fun refresh(){
        cursor = Long.MAX_VALUE.toString()
        loadFeed()
    }

    private fun loadFeed() {
        // Throws if the user has no id; the cursor read here is whatever the last page or refresh
        // left.
        feedRequest = InstaUserFeedUseCase(user.id!!, cursor)
        feedRequest!!.execute(ResultSubscriber(::showPage, ::showError), AnalyticsLogger("get_user_feed"))
    }

    private fun showError(errorText: String) {
        // Hands the view an empty page so the same display path runs before the error text is
        // shown.
        view.showMedia(ArrayList())
        view.hideRefresh()
        view.getScrollListener()?.setLoading(false)
        view.showError(errorText)
    }

    private fun showPage(list: ArrayList<MediaItem>){
        // An empty page leaves the cursor as it was, so the next bottom reach asks for the same
        // cursor again.
        if (list.size > 0) {
            cursor = list[list.size - 1].id!!
        }
        MediaItemMapper().mapToModels(list).let(view::showMedia)
        view.getScrollListener()?.setLoading(false)
    }

    fun setupLoadMore(){
        view.bindScrollListener(PagingListener(), pageSize)
    }

    override fun reset() {
        super.reset()
        feedRequest?.unsubscribe()
    }

    inner class PagingListener : LoadMoreListener {
        override fun onReachTop() {
            view.getScrollListener()?.setLoading(false)
        }

        override fun onReachBottom() {
            loadFeed()
        }
    }
}

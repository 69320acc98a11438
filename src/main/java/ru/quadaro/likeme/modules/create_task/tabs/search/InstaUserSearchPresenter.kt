/*
 * Turns a typed query into rows on a SearchView. A non-blank query shows progress and runs the
 * SearchUsers case, whose result or error comes back through a ResultSubscriber. On success the
 * view hides progress and its list is replaced by mapped items. On failure the view hides
 * progress, shows the message and clears the list. cancel unsubscribes the case.
 */
package ru.quadaro.likeme.modules.create_task.tabs.search

import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.modules.insta.user.info.SearchUsers
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserSearchItemViewModelMapper

class InstaUserSearchPresenter(private val mView: SearchView) {

    private val mSearchCase: SearchUsers by lazy { SearchUsers() }
    private val mItemViewModelMapper: InstaUserSearchItemViewModelMapper by lazy { InstaUserSearchItemViewModelMapper() }

    fun search(query: String) {
        // Blank or whitespace-only text, such as "  ", empties the list and starts no request.
        if (query.isBlank()) {
            mView.clearItems()
            return
        }
        mView.showProgress()

        mSearchCase.searchUsers(query, ResultSubscriber(
                onNextAction = { showUsers(it) },
                onErrorAction = { showError(it) }
        ))
    }

    private fun showError(errorText: String) {
        mView.hideProgressDialog()
        mView.showError(errorText)
        mView.clearItems()
    }

    private fun showUsers(users: List<InstaUser>) {
        mView.hideProgressDialog()
        // The list is cleared first because the fragment's showUsers appends, so each result
        // replaces the previous one instead of adding to it.
        mView.clearItems()
        AppLog.log("users: \n\n")
        users.forEachIndexed { index, user ->
            AppLog.log("user[$index]: $user \n")
        }
        mView.showUsers(users.mapTo(ArrayList()) { mItemViewModelMapper.call(it) })
    }

    fun cancel() {
        mSearchCase.unsubscribe()
    }
}

/*
 * Searches Instagram users by a free-text query through the session in DataModule and maps each
 * hit to an InstaUser. searchUsers stores the query, then calls the inherited execute tagged
 * "search_users". The request lambda and the mapper are supplied as resultProvider and parser.
 */
package ru.quadaro.domain.modules.insta.user.info

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramSearchUsersRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramSearchUsersResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1
import rx.Subscription

class SearchUsers : InstaRequest<InstagramSearchUsersResult, List<InstaUser>>() {

    private var query: String? = null

    /**
     * Evaluated only when invoked; a missing session or unset query throws NullPointerException.
     */
    private val requestFactory: () -> InstagramSearchUsersResult = {
        val client = DataModule.instaSession!!
        client.sendRequest(InstagramSearchUsersRequest(query!!))
    }

    fun searchUsers(query: String, subscriber: CancellableObserver<List<InstaUser>>): Subscription? {
        this.query = query
        return super.execute(subscriber, AnalyticsLogger("search_users"))
    }

    override val resultProvider: () -> InstagramSearchUsersResult = requestFactory
    override val parser: Func1<InstagramSearchUsersResult, List<InstaUser>> = UsersMapper

    private object UsersMapper : Func1<InstagramSearchUsersResult, List<InstaUser>> {
        override fun call(result: InstagramSearchUsersResult): List<InstaUser> = mapToUsers(result)

        private fun mapToUsers(result: InstagramSearchUsersResult): List<InstaUser> {
            // Keeps the reply's order; a null users list yields an empty list, so three hits give
            // three InstaUsers and none give an empty list.
            return result.users?.map {
                InstaUser(it.pk.toString(), it.username, it.profile_pic_url, it.full_name, it.is_private)
            } ?: emptyList()
        }
    }
}

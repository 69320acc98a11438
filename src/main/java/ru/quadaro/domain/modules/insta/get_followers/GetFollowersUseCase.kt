/*
 * Loads a user's followers as a FollowersPage. fetch() stores the user id and an optional
 * username, then starts the inherited execute() with a "get_followers" logger. The call lambda
 * builds the request from those stored fields, and FollowersResultMapper converts the reply.
 */
package ru.quadaro.domain.modules.insta.get_followers

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramGetUserFollowersRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetUserFollowersResult
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

class GetFollowersUseCase : InstaRequest<InstagramGetUserFollowersResult, FollowersPage>() {

    /**
     * Both fields stay null until fetch() runs. A later fetch() overwrites both.
     */
    private var username: String? = null
    private var userId: Long? = null

    /**
     * username may be null. It goes into the request as given, while userId must be set.
     */
    fun fetch(userId: Long, username: String?, subscriber: CancellableObserver<FollowersPage>) {
        this.username = username
        this.userId = userId
        super.execute(subscriber, InstaRequest.AnalyticsLogger("get_followers"))
    }

    /**
     * This lambda is declared after fetch() but reads the fields only when it is invoked. It
     * therefore sees the values from the most recent fetch(), and throws if no fetch() has set
     * userId.
     */
    private val followersCall: () -> InstagramGetUserFollowersResult = {
        DataModule.instaSession!!
                .execute(InstagramGetUserFollowersRequest(userId!!, username))
    }

    override val resultProvider: () -> InstagramGetUserFollowersResult
        get() = followersCall

    override val parser: Func1<InstagramGetUserFollowersResult, FollowersPage>
        get() = FollowersResultMapper()
}

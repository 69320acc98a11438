/*
 * Unfollows a user in the same way as FollowUserUseCase. unfollow() saves the id, then calls the
 * inherited execute() with an "unfollow_user" logger. The reply is reduced to a Boolean by the
 * same FollowResultMapper.
 */
package ru.quadaro.domain.modules.insta.followers

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramUnfollowRequest
import ru.quadaro.data.modules.insta.requests.payload.StatusResult
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

/**
 * Unfollow existing user
 */
class UnfollowUserUseCase : InstaRequest<StatusResult, Boolean>() {

    private var userId: Long? = null

    /**
     * This lambda captures the userId property, not its value at creation. Whatever id the most
     * recent unfollow() stored is the one sent.
     */
    private var unfollowCall: () -> StatusResult = {
        DataModule.instaSession!!.execute(InstagramUnfollowRequest(userId!!))
    }

    fun unfollow(userId: Long, subscriber: CancellableObserver<Boolean>) {
        this.userId = userId
        // Assigning the id first keeps userId!! in the call from throwing.
        super.execute(subscriber, InstaRequest.AnalyticsLogger("unfollow_user"))
    }

    override val resultProvider: () -> StatusResult
        get() = unfollowCall

    override val parser: Func1<StatusResult, Boolean>
        get() = FollowResultMapper()

}

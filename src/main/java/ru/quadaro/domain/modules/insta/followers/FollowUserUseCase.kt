/*
 * Follows a user through the shared Instagram session. follow() stores the target id and then
 * starts the inherited execute(). The call lambda reads that stored id, and FollowResultMapper
 * reduces the reply to a Boolean.
 */
package ru.quadaro.domain.modules.insta.followers

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramFollowRequest
import ru.quadaro.data.modules.insta.requests.payload.StatusResult
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

/**
 * Follow a user by specified id
 */
class FollowUserUseCase : InstaRequest<StatusResult, Boolean>() {

    /**
     * Null until follow() runs. Each later follow() call replaces the previous id.
     */
    private var userId: Long? = null

    /**
     * userId is read when the lambda runs, not when it is created. Invoking the lambda before
     * follow() has set the id throws at userId!!.
     */
    private val followCall: () -> StatusResult = {
        DataModule.instaSession!!
                .execute(InstagramFollowRequest(userId!!))
    }

    fun follow(userId: Long, subscriber: CancellableObserver<Boolean>) {
        this.userId = userId
        // The id has to be stored before execute() so the provider can read it.
        super.execute(subscriber, InstaRequest.AnalyticsLogger("follow_user"))
    }

    override val resultProvider: () -> StatusResult
        get() = followCall

    override val parser: Func1<StatusResult, Boolean>
        get() = FollowResultMapper()
}

/*
 * Fetches one Instagram user by username through the session in DataModule and maps the reply to
 * an InstaUser. loadUserInfo stores the name, then calls the inherited execute with an analytics
 * tag. The base class receives the request lambda and the mapper as resultProvider and parser.
 */
package ru.quadaro.domain.modules.insta.user.info

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramSearchUsernameRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramSearchUsernameResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1
import rx.Subscription

class GetUserByUsername : InstaRequest<InstagramSearchUsernameResult, InstaUser>() {

    private var userName: String? = null

    /**
     * Reads the session and userName only when invoked, so loadUserInfo must set the name first; a
     * null in either throws NullPointerException.
     */
    private val requestFactory: () -> InstagramSearchUsernameResult = {
        val client = DataModule.instaSession!!
        client.sendRequest(InstagramSearchUsernameRequest(userName!!))
    }

    fun loadUserInfo(instaUserName: String, subscriber: CancellableObserver<InstaUser>): Subscription? {
        this.userName = instaUserName
        return super.execute(subscriber, AnalyticsLogger("get_user"))
    }

    /**
     * requestFactory is declared above, so it is already initialized when copied here.
     */
    override val resultProvider: () -> InstagramSearchUsernameResult = requestFactory
    override val parser: Func1<InstagramSearchUsernameResult, InstaUser> = UserMapper

    private object UserMapper : Func1<InstagramSearchUsernameResult, InstaUser> {
        override fun call(result: InstagramSearchUsernameResult): InstaUser = mapToUser(result)

        private fun mapToUser(result: InstagramSearchUsernameResult): InstaUser {
            // A reply without a user throws here rather than giving an empty result.
            val user = result.user!!
            return InstaUser(user.pk.toString(), user.username, user.profile_pic_url, user.full_name, user.is_private)
        }
    }
}

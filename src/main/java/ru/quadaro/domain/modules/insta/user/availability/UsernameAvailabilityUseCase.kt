/*
 * Looks up a username through the shared Instagram session and maps the reply to whether the
 * account exists and is public.
 */
package ru.quadaro.domain.modules.insta.user.availability

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramSearchUsernameRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramSearchUsernameResult
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

class UsernameAvailabilityUseCase : InstaRequest<InstagramSearchUsernameResult, Boolean>() {

    override val parser: Func1<InstagramSearchUsernameResult, Boolean>
        get() = UsernameAvailabilityResultMapper()

    /**
     * The lambda reads username when run and throws if it or the session is still null.
     */
    override val resultProvider = {
        DataModule.instaSession!!.execute(InstagramSearchUsernameRequest(username!!))
    }

    private var username: String? = null
}

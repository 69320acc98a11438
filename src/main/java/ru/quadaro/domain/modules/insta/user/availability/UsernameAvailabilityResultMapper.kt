/*
 * Logs a username lookup and reports true only for a found, public account.
 */
package ru.quadaro.domain.modules.insta.user.availability

import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.insta.requests.payload.InstagramSearchUsernameResult
import rx.functions.Func1

class UsernameAvailabilityResultMapper : Func1<InstagramSearchUsernameResult, Boolean> {

    override fun call(result: InstagramSearchUsernameResult): Boolean {
        AppLog.log("USER PRIVACY: name = ${result.user?.username}, isPrivate = ${result.user?.is_private}")
        // A null user or a private one both give false.
        return result.user != null && !result.user.is_private
    }
}

/*
 * Turns a follow or unfollow status reply into a success flag. It logs the full result first.
 */
package ru.quadaro.domain.modules.insta.followers

import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.insta.requests.payload.StatusResult
import rx.functions.Func1

class FollowResultMapper : Func1<StatusResult, Boolean> {

    override fun call(result: StatusResult) = mapResult(result)

    fun mapResult(result: StatusResult): Boolean {
        AppLog.log("like media result = $result")
        return result.isSucceed
    }
}

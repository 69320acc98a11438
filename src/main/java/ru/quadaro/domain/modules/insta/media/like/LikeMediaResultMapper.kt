/*
 * Logs the like reply and maps it to its isSucceed flag, dropping every other field of the result.
 */
package ru.quadaro.domain.modules.insta.media.like

import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.insta.requests.payload.InstagramLikeResult
import rx.functions.Func1

class LikeMediaResultMapper : Func1<InstagramLikeResult, Boolean> {

    override fun call(result: InstagramLikeResult): Boolean {
        AppLog.log("like media result = $result")
        return result.isSucceed
    }
}

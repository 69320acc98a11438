/*
 * Logs the media-info reply and maps it to its isSucceed flag, so callers see only whether the
 * request worked.
 */
package ru.quadaro.domain.modules.insta.media.info

import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaInfoResult
import rx.functions.Func1

class MediaInfoResultMapper : Func1<InstagramGetMediaInfoResult, Boolean> {

    override fun call(result: InstagramGetMediaInfoResult): Boolean {
        AppLog.log("get media info result = $result")
        return result.isSucceed
    }
}

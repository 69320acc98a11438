/*
 * Asks the shared Instagram session for info on one media item and reduces the reply to its
 * success flag; fetchMediaInfo must store the id before execute, since the request lambda reads
 * it.
 */
package ru.quadaro.domain.modules.insta.media.info

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramGetMediaInfoRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaInfoResult
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

class GetMediaInfoUseCase : InstaRequest<InstagramGetMediaInfoResult, Boolean>() {

    override val parser: Func1<InstagramGetMediaInfoResult, Boolean>
        get() = MediaInfoResultMapper()

    /**
     * Throws NullPointerException if the session or the id is still null when run.
     */
    override val resultProvider = {
        DataModule.instaSession!!.execute(InstagramGetMediaInfoRequest(mediaId!!))
    }

    private var mediaId: String? = null

    fun fetchMediaInfo(mediaId: String, subscriber: CancellableObserver<Boolean>) {
        this.mediaId = mediaId
        execute(subscriber, AnalyticsLogger("get_media_info"))
    }
}

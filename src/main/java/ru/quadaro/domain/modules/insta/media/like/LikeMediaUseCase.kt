/*
 * Likes one media item through the shared Instagram session and reports success as a Boolean
 * mapped by LikeMediaResultMapper. likeMedia stores the id before calling execute, because the
 * request lambda reads it then.
 */
package ru.quadaro.domain.modules.insta.media.like

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramLikeRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramLikeResult
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

class LikeMediaUseCase : InstaRequest<InstagramLikeResult, Boolean>() {

    override val parser: Func1<InstagramLikeResult, Boolean>
        get() = LikeMediaResultMapper()

    /**
     * Both !! calls throw if the session or the id is null.
     */
    override val resultProvider = {
        DataModule.instaSession!!.execute(InstagramLikeRequest(mediaId!!))
    }

    private var mediaId: String? = null

    fun likeMedia(mediaId: String, subscriber: CancellableObserver<Boolean>) {
        this.mediaId = mediaId
        execute(subscriber, AnalyticsLogger("like_media"))
    }
}

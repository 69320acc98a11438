/*
 * Fetches the users who liked one media item and hands them to the subscriber as InstaUser objects
 * built by MediaLikersResultMapper. fetchMediaLikers must set mediaId before execute, because the
 * request lambda reads it and throws on null.
 */
package ru.quadaro.domain.modules.insta.media.likers

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramGetMediaLikersRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaLikersResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

class GetMediaLikersUseCase : InstaRequest<InstagramGetMediaLikersResult, ArrayList<InstaUser>>() {

    /**
     * Each read of this property builds a new, stateless mapper.
     */
    override val parser: Func1<InstagramGetMediaLikersResult, ArrayList<InstaUser>>
        get() = MediaLikersResultMapper()

    override val resultProvider = {
        DataModule.instaSession!!.execute(InstagramGetMediaLikersRequest(mediaId!!))
    }

    private var mediaId: String? = null

    fun fetchMediaLikers(mediaId: String, subscriber: CancellableObserver<ArrayList<InstaUser>>) {
        this.mediaId = mediaId
        execute(subscriber, AnalyticsLogger("get_media_likers"))
    }
}

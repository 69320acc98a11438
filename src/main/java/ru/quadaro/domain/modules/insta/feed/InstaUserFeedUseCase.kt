/*
 * Fetches one user's Instagram feed page and maps it to media items. The use case passes a session
 * call and a FeedResultMapper to InstaRequest. Paging depends on maxId.
 */
package ru.quadaro.domain.modules.insta.feed

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.InstagramUserFeedRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramFeedResult
import ru.quadaro.data.modules.media.MediaItem
import ru.quadaro.domain.modules.insta.InstaRequest
import rx.functions.Func1

class InstaUserFeedUseCase(
        private val instaUserId: String,
        private val maxId: String?
) : InstaRequest<InstagramFeedResult, ArrayList<MediaItem>>() {

    /**
     * DataModule.instaSession must be set before this lambda runs or the !! throws.
     */
    private val feedCall = {
        DataModule.instaSession!!
                .execute(InstagramUserFeedRequest(instaUserId, maxId, 0))
    }

    /**
     * Each read returns the same feedCall lambda. The request runs only when that lambda is
     * invoked.
     */
    override val resultProvider: () -> InstagramFeedResult
        get() = feedCall

    /**
     * Each read builds a new FeedResultMapper. The mapper has no state, so a fresh copy per read
     * gives the same result.
     */
    override val parser: Func1<InstagramFeedResult, ArrayList<MediaItem>>
        get() = FeedResultMapper()
}

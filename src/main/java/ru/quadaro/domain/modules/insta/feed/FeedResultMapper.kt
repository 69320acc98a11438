package ru.quadaro.domain.modules.insta.feed

import ru.quadaro.data.modules.insta.requests.payload.InstagramCandidate
import ru.quadaro.data.modules.insta.requests.payload.InstagramFeedItem
import ru.quadaro.data.modules.insta.requests.payload.InstagramFeedResult
import ru.quadaro.data.modules.media.MediaItem
import rx.functions.Func1

class FeedResultMapper : Func1<InstagramFeedResult, ArrayList<MediaItem>> {

    override fun call(result: InstagramFeedResult) = toFeedItems(result)

    fun toFeedItems(result: InstagramFeedResult): ArrayList<MediaItem> {
        // A null items list throws here instead of giving an empty list.
        val items = result.items!!.mapNotNull {
            // A post that fails to map is dropped.
            try {
                val imageCandidate = pickCandidate(it)

                MediaItem(
                        it.id,
                        captionText(it),
                        it.like_count,
                        "https://instagram.com/p/" + it.code,
                        it.taken_at,
                        imageCandidate.url,
                        imageCandidate.width,
                        imageCandidate.height
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        return ArrayList(items)
    }

    // Carousel posts have no image versions of their own, so the first carousel item is used
    private fun pickCandidate(item: InstagramFeedItem): InstagramCandidate {
        // A carousel with no items throws here, and toFeedItems drops that post.
        return if (item.image_versions2 == null) {
            pickCandidate(item.carousel_media[0])
        } else item.image_versions2.candidates[0]

    }

    private fun captionText(item: InstagramFeedItem): String? {
        return if (item.caption == null) null else item.caption["text"].toString()
    }
}

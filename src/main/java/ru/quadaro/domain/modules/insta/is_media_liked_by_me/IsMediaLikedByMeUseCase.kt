/*
 * Checks whether the signed-in user has liked a media item. checkLikedByMe stores the id and then
 * calls the inherited execute, with the request lambda and IsLikedByMeMapper supplied through the
 * resultProvider and parser overrides.
 */
package ru.quadaro.domain.modules.insta.is_media_liked_by_me

import ru.quadaro.data.DataModule
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.data.modules.insta.requests.InstagramGetMediaLikersRequest
import ru.quadaro.domain.modules.insta.InstaRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaLikersResult

import rx.functions.Func1

class IsMediaLikedByMeUseCase: InstaRequest<InstagramGetMediaLikersResult, Boolean>() {

  private var mediaId: String? = null

  /**
   * Reads mediaId only when invoked, so it sees whatever the latest checkLikedByMe call stored.
   */
  private var request: () -> InstagramGetMediaLikersResult = {
    val session = DataModule.instaSession!!
    val request = InstagramGetMediaLikersRequest(mediaId!!)
    session.execute(request)
  }

  fun checkLikedByMe(mediaId: String, subscriber: CancellableObserver<Boolean>) {
    // Must be set before execute, because the request lambda throws if mediaId is still null.
    this.mediaId = mediaId
    execute(subscriber, AnalyticsLogger("is_media_liked_by_me"))
  }

  override val resultProvider: (() -> InstagramGetMediaLikersResult)
    get() = request

  override val parser: Func1<InstagramGetMediaLikersResult, Boolean>
    get() = IsLikedByMeMapper()

}

/*
 * Turns a media-likers response into a yes/no answer by converting each liker to an InstaUser and
 * checking whether any of them has the same id as the signed-in user held in DataModule.
 */
package ru.quadaro.domain.modules.insta.is_media_liked_by_me

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaLikersResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser

import rx.functions.Func1

class IsLikedByMeMapper: Func1<InstagramGetMediaLikersResult, Boolean> {

  override fun call(result: InstagramGetMediaLikersResult): Boolean {
    return result.isLikedByMe()
  }

}

private fun InstagramGetMediaLikersResult.isLikedByMe(): Boolean {
  val users = users!!
    .map {
      InstaUser(id = it.pk.toString(),
                name = it.username,
                picture = it.profile_pic_url,
                fullName = it.full_name,
                isPrivateACc = it.is_private)
    }
  // Throws if DataModule.instaUser or its id is null; an empty likers list gives false.
  return users.any { it.id!! == DataModule.instaUser!!.id!! }
}

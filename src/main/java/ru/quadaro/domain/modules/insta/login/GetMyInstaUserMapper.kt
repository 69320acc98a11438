/*
 * Maps a raw login response to one of three GetMyInstaUserResult outcomes: a checkpoint URL to
 * show, an error message, or a success that wraps the logged-in account as an InstaUser.
 */
package ru.quadaro.domain.modules.insta.login

import ru.quadaro.data.modules.insta.requests.payload.InstagramLoggedUser
import ru.quadaro.data.modules.insta.requests.payload.InstagramLoginResult
import ru.quadaro.data.modules.insta.requests.payload.StatusResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser

import rx.functions.Func1

class GetMyInstaUserMapper: Func1<InstagramLoginResult, GetMyInstaUserResult> {

  override fun call(result: InstagramLoginResult): GetMyInstaUserResult {
    return mapLoginResult(result)
  }

  private fun mapLoginResult(loginResult: InstagramLoginResult): GetMyInstaUserResult {
    // Order matters here. The checkpoint case is tested first, so a checkpoint response that also
    // has a message yields the URL, not an error. Any other response counts as success and throws
    // if logged_in_user is null.
    return when {
      loginResult.isCheckpointRequired() -> GetMyInstaUserShowCheckpointWebUrl(loginResult.challenge!!.url!!)
      loginResult.hasErrorMessage() -> GetMyInstaUserError(loginResult.message!!)
      else -> loginResult.logged_in_user!!.toSuccess()
    }
  }

  private fun InstagramLoginResult.hasErrorMessage(): Boolean {
    return !isSucceed && !message.isNullOrBlank()
  }

  private fun InstagramLoginResult.isCheckpointRequired(): Boolean {
    // Requires the URL to be present, so the challenge!!.url!! in mapLoginResult does not fail.
    return error_type == StatusResult.ERROR_TYPE_CHECKPOINT_REQUIRED && challenge?.url != null
  }

  private fun InstagramLoggedUser.toSuccess(): GetMyInstaUserSuccess {
    val user = InstaUser(id = pk.toString(),
                         name = username,
                         picture = profile_pic_url,
                         fullName = full_name,
                         isPrivateACc = is_private)
    return GetMyInstaUserSuccess(user)
  }

}

/*
 * Logs in with credentials saved in InstaPrefs. The provider lambda builds a new client session,
 * publishes it in DataModule, logs in and returns the login result. GetMyInstaUserMapper then
 * turns that result into a GetMyInstaUserResult.
 */
package ru.quadaro.domain.modules.insta.login

import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta.InstaPrefs
import ru.quadaro.data.modules.insta.InstagramClient
import ru.quadaro.data.modules.insta.requests.payload.InstagramLoginResult
import ru.quadaro.domain.modules.insta.InstaRequest

import rx.functions.Func1

class GetMyInstaUserUseCase: InstaRequest<InstagramLoginResult, GetMyInstaUserResult>() {

  private val mInstaPrefs by lazy { InstaPrefs() }

  /**
   * Throws if either the saved login or the saved password is missing.
   */
  private val loginRequest: () -> InstagramLoginResult = {

    val login = mInstaPrefs.getLogin()!!
    val password = mInstaPrefs.getPassword()!!
    val instaSession = InstagramClient.builder()
      .username(login)
      .password(password)
      .build()

    DataModule.instaSession = instaSession
    DataModule.instaSession!!.login()
    DataModule.instaSession!!.loginResult()
  }

  override val resultProvider: (() -> InstagramLoginResult)
    get() = loginRequest

  override val parser: Func1<InstagramLoginResult, GetMyInstaUserResult>
    get() = GetMyInstaUserMapper()


}

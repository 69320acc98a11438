/*
 * Starts GetMyInstaUserUseCase with an AnalyticsLogger tagged "login" and relays its results. A
 * GetMyInstaUserSuccess is stored in DataModule.instaUser before onSuccess is called, any other
 * response goes to onSuccess unchanged, and errors reach onError as strings.
 */
package ru.quadaro.likeme.helper

import ru.quadaro.data.DataModule
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserResult
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserSuccess
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserUseCase
import ru.quadaro.domain.modules.insta.InstaRequest.AnalyticsLogger
import ru.quadaro.likeme.base.ResultSubscriber

class InstaLoginHelper {

    private var loginUseCase: GetMyInstaUserUseCase? = null

    fun login(onError: (error: String) -> Unit, onSuccess: (GetMyInstaUserResult) -> Unit) {
        // Each login call replaces the stored use case, so cancel unsubscribes only the most
        // recent one.
        loginUseCase = GetMyInstaUserUseCase().also {
            it
                .execute(
                    ResultSubscriber(
                        onNextAction = { response ->

                            if (response is GetMyInstaUserSuccess)
                                DataModule.instaUser = response.instaUser

                            onSuccess.invoke(response)
                        },

                        onErrorAction = { error ->
                            onError.invoke(error)
                        }
                    ),
                    AnalyticsLogger("login")
                )
        }
    }

    fun cancel() {
        loginUseCase?.unsubscribe()
    }

}

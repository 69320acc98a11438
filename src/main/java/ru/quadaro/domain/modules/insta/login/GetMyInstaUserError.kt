/*
 * Failure outcome of the login flow, carrying the server's error message.
 */
package ru.quadaro.domain.modules.insta.login

import java.io.Serializable

data class GetMyInstaUserError(val message: String): GetMyInstaUserResult(), Serializable

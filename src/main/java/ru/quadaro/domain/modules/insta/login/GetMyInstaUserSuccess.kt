/*
 * Successful login outcome holding the signed-in account, converted to an InstaUser.
 */
package ru.quadaro.domain.modules.insta.login

import java.io.Serializable

import ru.quadaro.data.modules.insta_old.user.model.InstaUser

data class GetMyInstaUserSuccess(val instaUser: InstaUser): GetMyInstaUserResult(), Serializable

/*
 * Login outcome telling the caller to open a checkpoint page at the given URL.
 */
package ru.quadaro.domain.modules.insta.login

import java.io.Serializable

data class GetMyInstaUserShowCheckpointWebUrl(val checkPointUrl: String): GetMyInstaUserResult(), Serializable

/*
 * Serializable payload holding the optional URL of a challenge attached to a StatusResult.
 */
package ru.quadaro.data.modules.insta.requests.payload

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class StatusResultChallenge(
        val url: String? = null) : Serializable

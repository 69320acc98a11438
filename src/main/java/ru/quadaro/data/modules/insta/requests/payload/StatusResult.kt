/*
 * Serializable, open response payload carrying a status, a message, an error type and an optional
 * challenge.
 */
package ru.quadaro.data.modules.insta.requests.payload

import android.support.annotation.Keep
import java.io.Serializable

@Keep
open class StatusResult(
        var status: String? = null,
        var message: String? = null,
        var error_type: String? = null,
        var challenge: StatusResultChallenge? = null) : Serializable {

    companion object {
        val ERROR_TYPE_CHECKPOINT_REQUIRED: String = "checkpoint_challenge_required"
    }

    /**
     * True only when status equals "ok"; reading it while status is null throws.
     */
    val isSucceed: Boolean get() = status!! == "ok"
}

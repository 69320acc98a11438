/*
 * Kept data holder for a proxy app URL; the null default gives it a no-argument constructor.
 */
package ru.quadaro.domain.modules.firestore.backend_const

import android.support.annotation.Keep

@Keep
data class OpenConst(
        val proxyAppUrl: String? = null
)

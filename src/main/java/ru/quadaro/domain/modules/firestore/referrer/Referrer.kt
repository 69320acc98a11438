/*
 * Firestore-mapped user summary with uid, name, image URL and total points, defaulting to empty
 * strings and zero.
 */
package ru.quadaro.domain.modules.firestore.referrer

import android.support.annotation.Keep

@Keep
class Referrer(
    var uid: String = "",
    var userName: String = "",
    var userImageUrl: String = "",
    var totalPoints: Float = 0f
)

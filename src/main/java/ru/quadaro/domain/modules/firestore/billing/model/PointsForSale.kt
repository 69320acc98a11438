/*
 * Firestore-mapped entry of the points collection: a sku and its sort order.
 */
package ru.quadaro.domain.modules.firestore.billing.model

import android.support.annotation.Keep

@Keep
class PointsForSale {

    companion object {
        val COLLECTION_NAME = "points"
    }

    var sku: String = ""
        private set

    var order: Int = 0
        private set
}

/*
 * Purchase record that PurchaseSubmitter writes to Firestore, with its collection name and type
 * constants.
 */
package ru.quadaro.domain.modules.firestore.billing.model

import android.support.annotation.Keep
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

/**
 * Every parameter has a default, which gives a no-argument constructor for Firestore's object
 * mapping. A null date is filled with the server's write time.
 */
@Keep
class PurchaseDomain(
    val type: String = "",
    val orderId: String = "",
    val originalJson: String = "",
    val signature: String = "",
    val valid: Boolean = false,
    val sku: String = "",
    @ServerTimestamp val date: Date? = null) {

    companion object {
        val COLLECTION_NAME = "purchases"
        val TYPE_POINTS = "points"
        val TYPE_OFF_AD = "off_ad"
        private val FIELD_DATE = "date"
    }

}

package ru.quadaro.likeme.modules.magazine.buy_points.model

import android.view.View
import com.crashlytics.android.answers.StartCheckoutEvent
import java.math.BigDecimal
import java.util.Currency
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.likeme.modules.magazine.buy_points.event.BuyPointsEvent

/**
 * Вью-модель пункта в списке покупки поинтов
 *
 * @property title Название товара
 * @property description Описание товара
 * @property buyButtonText Надпись на кнопке с ценой
 * @property productSku SKU товара в Google Play
 * @property price Стоимость товара
 * @property priceCurrencyCode Код валюты
 */
class BuyPointsItem(
        val title: String,
        val description: String,
        val buyButtonText: String,
        private val productSku: String,
        private val price: BigDecimal,
        private val priceCurrencyCode: String
) {
    /**
     * Tracking runs first. trackPurchase catches its own exceptions, so a tracking failure never
     * stops the purchase event from being posted.
     */
    fun onBuyClick(view: View) {
        trackPurchase()
        EventBusHelper.post(BuyPointsEvent(title, productSku, price, priceCurrencyCode))
    }

    /**
     * Any exception here is reported, not thrown. This includes Currency.getInstance rejecting an
     * unknown currency code.
     */
    private fun trackPurchase() {
        try {
            // передаём данные по покупке в fabric
            com.crashlytics.android.answers.Answers.getInstance().logAddToCart(com.crashlytics.android.answers.AddToCartEvent()
                    .putItemPrice(price)
                    .putCurrency(Currency.getInstance(priceCurrencyCode))
                    .putItemName(title)
                    .putItemType("Points")
                    .putItemId(productSku))

            com.crashlytics.android.answers.Answers.getInstance().logStartCheckout(StartCheckoutEvent()
                    .putTotalPrice(price)
                    .putCurrency(Currency.getInstance(priceCurrencyCode))
                    .putItemCount(1))
        } catch (e: Exception){
            ErrorReporter.reportError(e)
        }
    }
}

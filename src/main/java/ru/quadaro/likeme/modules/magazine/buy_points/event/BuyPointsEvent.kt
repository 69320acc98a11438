package ru.quadaro.likeme.modules.magazine.buy_points.event

import java.math.BigDecimal

/**
 * Покупка поинтов
 *
 * @property title Название товара
 * @property sku SKU товара
 * @property price Стоимость товара
 * @property priceCurrencyCode Код валюты
 */
data class BuyPointsEvent(val title: String,
                          val sku: String,
                          val price: BigDecimal,
                          val priceCurrencyCode: String)

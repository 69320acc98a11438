package ru.quadaro.likeme.modules.magazine.buy_points.model

import java.math.BigDecimal
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.billing.util.Inventory
import ru.quadaro.likeme.helper.billing.util.SkuDetails

/**
 * Преобразует данные по товарам полученным с сервера в данные для списка покупки поинтов
 */
class BuyPointsMapper {
    //отсекаем лишнее
    private val skuPrefix = "points_"

    /**
     * Добавляет все полученные с сервера товары
     * И сортирует их по возрастанию количетва поинтов
     *
     * @return Список для отображения
     */
    fun mapInventory(inventory: Inventory): ArrayList<BuyPointsItem> {
        // Items keep the order from filterAndSortSkus, ascending by points amount.
        val list = ArrayList<BuyPointsItem>()

        val skus = inventory.skuList
        for (sku in filterAndSortSkus(skus)) {
            val item = inventory.getSkuDetails(sku)
            list.add(createItem(item))
        }

        return list
    }

    /**
     * Only SKUs containing "points_" are kept. After the prefix is removed, the rest must parse as
     * Long: "points_500" sorts as 500. A value like "points_abc" throws NumberFormatException and
     * aborts the whole mapping.
     */
    private fun filterAndSortSkus(skus: List<String>): List<String> {
        return skus
                .filter { it.contains(skuPrefix) } //отсекаем лишнее
                .sortedBy { it.replace(skuPrefix, "").toLong() } //сортируем по возрастанию количетва поинтов
    }

    /**
     * The button shows the store's formatted price string. The numeric price is priceAmountMicros
     * / 1,000,000, so 1990000 becomes 1.99. Dividing by a power of ten always terminates, so
     * divide without a scale cannot throw.
     */
    private fun createItem(skuDetails: SkuDetails): BuyPointsItem {
        val format = ResourceHelper.getString(R.string.buy_points_btn_buy_formatted)
        val buyButtonText = String.format(format, skuDetails.price)

        return BuyPointsItem(
                skuDetails.title,
                skuDetails.description,
                buyButtonText,
                skuDetails.sku,
                //перевод цены из микрокноп в цену
                java.math.BigDecimal.valueOf(skuDetails.priceAmountMicros).divide(BigDecimal.valueOf(1000000)),
                skuDetails.priceCurrencyCode
        )
    }
}

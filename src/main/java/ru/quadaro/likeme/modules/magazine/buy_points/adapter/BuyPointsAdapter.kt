package ru.quadaro.likeme.modules.magazine.buy_points.adapter

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.magazine.buy_points.model.BuyPointsItem

/**
 * holder is force-unwrapped, so a null holder throws. BR.vmBuyPointsItem must match the layout's
 * item variable.
 */
class BuyPointsAdapter : BaseListAdapter<BuyPointsItem>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.view_buy_points_li

    override fun bindItemData(holder: BindingViewHolder?, item: BuyPointsItem) {
        // BR.vmBuyPointsItem — идентификатор переменной пункта в биндинге
        holder!!.binding.setVariable(BR.vmBuyPointsItem, item)
    }
}

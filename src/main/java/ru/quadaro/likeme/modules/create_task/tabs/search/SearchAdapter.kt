/*
 * Lists user search rows: each row inflates one layout and hands its InstaUserItem to the row's
 * binding, and row ids come from the item.
 */
package ru.quadaro.likeme.modules.create_task.tabs.search

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserItem

class SearchAdapter : BaseListAdapter<InstaUserItem>() {

    override fun getLayoutId(position: Int) = R.layout.li_insta_user_search

    override fun bindItemData(holder: BindingViewHolder?, item: InstaUserItem) {
        // 13 is the data binding variable id the row layout binds the item to
        holder!!.binding.setVariable(BR.vmInstaUserSearch, item)
    }

    /**
     * Ids follow InstaUserItem.getItemId, a hash of the wrapped user, so two equal users share an
     * id.
     */
    override fun getItemId(position: Int) = items[position].getItemId()
}

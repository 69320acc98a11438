/*
 * Binds MyFineViewModel items into li_my_fine rows through data binding, using each task's last
 * modification time as the row id.
 */
package ru.quadaro.likeme.modules.my_fines.likes

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel

class MyFinesLikesAdapter : BaseListAdapter<MyFineViewModel>() {

    /**
     * Millisecond time of the task's lastModificationDate, where both the task and the date must
     * be non-null.
     */
    override fun getItemId(position: Int) =
            items[position].
                    fine.
                    task!!.
                    lastModificationDate!!.
                    time

    override fun getLayoutId(position: Int) = R.layout.li_my_fine

    override fun bindItemData(holder: BindingViewHolder?, item: MyFineViewModel) {
        // BR.vmMyFine is the generated BR id of the layout's item variable
        holder?.binding?.setVariable(BR.vmMyFine, item)
        // Applies the binding immediately, so a recycled row shows this item's data before it is
        // drawn.
        holder?.binding?.executePendingBindings()
    }

}

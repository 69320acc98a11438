/*
 * Binds follower-fine view models into the li_my_fine_follower layout through data binding, and
 * gives each row an id taken from its task's last modification time.
 */
package ru.quadaro.likeme.modules.my_fines.followers

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.my_fines.followers.vm.FineFollowersViewModel

class FollowersAdapter : BaseListAdapter<FineFollowersViewModel>(){

    override fun bindItemData(holder: BindingViewHolder?, item: FineFollowersViewModel) {
        // BR.vmMyFineFollower is the generated binding variable id of the item view model
        holder?.binding?.setVariable(BR.vmMyFineFollower, item)
        holder?.binding?.executePendingBindings()
    }

    /**
     * Each fine must carry a task with a last modification date, because both are asserted
     * non-null; the id is that date in milliseconds.
     */
    override fun getItemId(position: Int) = getItems()[position].fine.task!!.lastModificationDate!!.time

    override fun getLayoutId(position: Int): Int = R.layout.li_my_fine_follower
}

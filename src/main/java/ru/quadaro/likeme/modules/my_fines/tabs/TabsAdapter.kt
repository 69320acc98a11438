/*
 * Supplies the two my-fines pages in order, likes first and followers second, each titled from a
 * string resource.
 */
package ru.quadaro.likeme.modules.my_fines.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.my_fines.followers.FollowersFragment
import ru.quadaro.likeme.modules.my_fines.likes.MyFinesLikesFragment

class TabsAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    /**
     * Both fragments and their titles are created once, together with the adapter; getItem returns
     * these same instances rather than building new ones.
     */
    private val tabs = arrayOf<Pair<String, Fragment>>(
            ResourceHelper.getString(R.string.my_tasks_tab_likes) to MyFinesLikesFragment(),
            ResourceHelper.getString(R.string.my_tasks_tab_followers) to FollowersFragment()
    )

    override fun getPageTitle(position: Int) = tabs[position].first

    override fun getItem(position: Int) = tabs[position].second

    override fun getCount() = tabs.size
}

package ru.quadaro.likeme.modules.create_task.pager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.create_task.tabs.AddFollowersFragment
import ru.quadaro.likeme.modules.create_task.tabs.media.MediaTabFragment

/**
 * Adapter which holds two tabs for creating tasks:
 * one with media and one for adding followers
 */
class TabsPagerAdapter(fm: FragmentManager, instaUser: InstaUser) : FragmentStatePagerAdapter(fm) {

    /** Tabs as pairs of title and [Fragment] */

    private val tabs = arrayOf(
            Pair(ResourceHelper.getString(R.string.create_task_media), MediaTabFragment.newInstance(instaUser)),
            Pair(ResourceHelper.getString(R.string.create_task_add_followers), AddFollowersFragment.create(instaUser))
    )

    /**
     * Positions map to the array: 0 is the media tab, 1 the followers tab; anything else throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].first
    }

    /**
     * Returns the instance built when the adapter was created, never a new one.
     */
    override fun getItem(position: Int): Fragment? {
        return tabs[position].second
    }

    /**
     * The count follows the array, so adding a pair adds a tab.
     */
    override fun getCount(): Int {
        return tabs.size
    }

}

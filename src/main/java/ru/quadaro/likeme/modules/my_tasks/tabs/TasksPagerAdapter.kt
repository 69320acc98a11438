/*
 * Supplies the two "my tasks" pages, likes and followers, with their tab titles. Pages and titles
 * are created once, when the adapter is built, and are then served by position.
 */
package ru.quadaro.likeme.modules.my_tasks.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.my_tasks.followers.MyTasksFollowersFragment
import ru.quadaro.likeme.modules.my_tasks.likes.MyTasksLikesFragment

class TasksPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Titles are resolved and both fragments are built when the adapter is created, even for pages
     * not yet shown.
     */
    private val pages: Array<Pair<String, Fragment>> = arrayOf(
        Pair(ResourceHelper.getString(R.string.my_tasks_tab_likes), MyTasksLikesFragment()),
        Pair(ResourceHelper.getString(R.string.my_tasks_tab_followers), MyTasksFollowersFragment())
    )

    override fun getPageTitle(position: Int): CharSequence? {
        return pages[position].first
    }

    /**
     * Returns the same fragment instance each time for a given position.
     */
    override fun getItem(position: Int): Fragment? {
        return pages[position].second
    }

    /**
     * Always two, matching the pages array.
     */
    override fun getCount(): Int {
        return pages.size
    }

}

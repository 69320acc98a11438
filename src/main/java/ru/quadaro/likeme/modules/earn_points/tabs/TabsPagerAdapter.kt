/*
 * Supplies three earn-points pages (rewarded videos, likes, follow) and their localized titles to
 * a ViewPager. One array drives title, page and count, so its order is the tab order.
 */
package ru.quadaro.likeme.modules.earn_points.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.earn_points.followers.EarnPointsFollowersFragment
import ru.quadaro.likeme.modules.earn_points.likes.EarnPointsLikesFragment
import ru.quadaro.likeme.modules.earn_points.rewarded_video.RewardedVideosFragment

class TabsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val tabs: Array<Pair<String, Fragment>>

    init {
        // Each fragment is built once per adapter, so getItem hands back the same instance for a
        // position every time.
        tabs = arrayOf(
                Pair(ResourceHelper.StringResolver.resolve(R.string.earn_points_tab_rewarded_videos), RewardedVideosFragment()),
                Pair(ResourceHelper.StringResolver.resolve(R.string.earn_points_tab_like), EarnPointsLikesFragment()),
                Pair(ResourceHelper.StringResolver.resolve(R.string.earn_points_tab_follow), EarnPointsFollowersFragment())
        )
    }

    /**
     * No bounds check: positions outside 0..2 throw ArrayIndexOutOfBoundsException, here and in
     * getItem.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].first
    }

    override fun getItem(position: Int): Fragment {
        return tabs[position].second
    }

    override fun getCount(): Int {
        return tabs.size
    }

}

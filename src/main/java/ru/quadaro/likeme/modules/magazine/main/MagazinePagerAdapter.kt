/*
 * Serves the shop's two tabs from a fixed array of title and fragment pairs. The array index is
 * the tab position, and the page count is the array size.
 */
package ru.quadaro.likeme.modules.magazine.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.magazine.buy_points.BuyPointsFragment
import ru.quadaro.likeme.modules.magazine.off_ad.OffAdFragment

class MagazinePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Both fragments are created once with the adapter, so getItem returns the same instance on
     * every call for a given position.
     */
    private val tabs = arrayOf(
        //заголовок, объект фрагмента
        Pair(ResourceHelper.getString(R.string.magazine_tab_points), BuyPointsFragment()),
        Pair(ResourceHelper.getString(R.string.magazine_tab_off_ad), OffAdFragment())
    )

    override fun getPageTitle(position: Int): CharSequence = tabs[position].first

    override fun getItem(position: Int): Fragment = tabs[position].second

    override fun getCount(): Int = tabs.size
}

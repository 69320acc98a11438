/*
 * Hosts the earn-points tabs: a TabsPagerAdapter on the child fragment manager feeds the pager,
 * and the tab strip is linked to that pager.
 */
package ru.quadaro.likeme.modules.earn_points.tabs

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_tabs_base.*
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment

class EarnPointsTabsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tabs_base

    override fun onViewReady(savedInstanceState: Bundle?) {
        val tabsPagerAdapter = TabsPagerAdapter(childFragmentManager)

        fragment_tabs_base_pager.adapter = tabsPagerAdapter

        // Runs after the adapter is set so tabs take its page titles.
        fragment_tabs_base_tab_layout.setupWithViewPager(fragment_tabs_base_pager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Hosts the partner program tabs. It sets the toolbar title, fills the pager with a
 * TabsPagerAdapter built on the child fragment manager, then links the tab layout so each tab
 * shows the adapter's page title.
 */
package ru.quadaro.likeme.modules.partner_program.tabs

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_tabs_base.*
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.main.MainActivity

class PartnerProgramTabsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tabs_base

    override fun onViewReady(savedInstanceState: Bundle?) {
        setupToolbarTitle()
        fragment_tabs_base_pager.adapter = TabsPagerAdapter(childFragmentManager)
        fragment_tabs_base_tab_layout.setupWithViewPager(fragment_tabs_base_pager)
    }

    private fun setupToolbarTitle() {
        (activity as? MainActivity)?.let { activity ->
            activity.showTitle(ResourceHelper.getString(R.string.drawer_partner_program))
        }
    }
}

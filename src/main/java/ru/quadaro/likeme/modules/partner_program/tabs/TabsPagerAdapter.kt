/*
 * Supplies the two partner program pages, my code first and enter code second, each with its title
 * read from resources.
 */
package ru.quadaro.likeme.modules.partner_program.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.partner_program.enter_code.EnterReferrerCodeFragment
import ru.quadaro.likeme.modules.partner_program.my_code.PartnerProgramFragment

class TabsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * The fragments are created once with the adapter, so getItem returns the same instance for a
     * position, and position indexes this array directly as 0 or 1.
     */
    private val tabs = arrayOf<Pair<String, Fragment>>(
        ResourceHelper.getString(R.string.partner_program_tab_my_code) to PartnerProgramFragment(),
        ResourceHelper.getString(R.string.partner_program_tab_enter_code) to EnterReferrerCodeFragment()
    )

    override fun getPageTitle(position: Int): CharSequence? = tabs[position].first
    override fun getItem(position: Int): Fragment = tabs[position].second
    override fun getCount(): Int = tabs.size
}

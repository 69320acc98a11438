/*
 * Hosts the my-fines tabs. It sets the main activity's title, fills the pager with a TabsAdapter,
 * and then links the tab layout to that same pager so the tabs take the adapter's page titles.
 */
package ru.quadaro.likeme.modules.my_fines.tabs

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.main.MainActivity

class MyFinesTabsFragment : BaseFragment() {

    override fun onViewReady(savedInstanceState: Bundle?) {
        setTitle()

        view!!.findViewById<ViewPager>(R.id.fragment_tabs_base_pager).adapter = TabsAdapter(childFragmentManager)
        view!!.findViewById<TabLayout>(R.id.fragment_tabs_base_tab_layout)
                .setupWithViewPager(view!!.findViewById(R.id.fragment_tabs_base_pager))
    }

    /**
     * The title is set only when the host activity is a MainActivity; otherwise nothing happens.
     */
    private fun setTitle() {
        (activity as? MainActivity)?.showTitle(ResourceHelper.getString(R.string.drawer_my_fines))
    }

    override fun getLayoutId() = R.layout.fragment_tabs_base
}

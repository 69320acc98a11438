/*
 * Hosts the "my tasks" screen. It sets the main activity's title, then puts a pager with the likes
 * and followers tabs into the shared tab layout. The pager gets the child fragment manager, so its
 * pages belong to this fragment.
 */
package ru.quadaro.likeme.modules.my_tasks.tabs

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_tabs_base.*
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.main.MainActivity

class MyTasksTabsFragment : BaseFragment() {

    /**
     * The tab layout is linked only after the pager has its adapter, so it takes its tabs from the
     * adapter's page titles.
     */
    override fun onViewReady(savedInstanceState: Bundle?) {
        setupToolbarTitle()

        val adapter = TasksPagerAdapter(childFragmentManager)

        fragment_tabs_base_pager.adapter = adapter

        fragment_tabs_base_tab_layout.setupWithViewPager(
            fragment_tabs_base_pager
        )
    }

    /**
     * The title is set only when the host is a MainActivity.
     */
    private fun setupToolbarTitle() {
        (activity as? MainActivity)?.showTitle(ResourceHelper.getString(R.string.drawer_my_tasks))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tabs_base
    }


    /**
     * Does nothing beyond the default behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}

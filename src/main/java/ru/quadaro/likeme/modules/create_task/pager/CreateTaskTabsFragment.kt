/*
 * Hosts a tabbed pager for creating tasks for one InstaUser. The factory sets the user on a field.
 * withSavedState writes it to the bundle under userKey and restoreState reads it back. onViewReady
 * sets the drawer title on MainActivity, gives the pager a TabsPagerAdapter built for the user,
 * and links the tab layout to the pager.
 */
package ru.quadaro.likeme.modules.create_task.pager

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.main.MainActivity

class CreateTaskTabsFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_tabs_base


    companion object Factory {
        /**
         * The user goes into a field, not fragment arguments, so after re-creation only the
         * restoreState path sets it again.
         */
        fun create(instaUser: InstaUser): CreateTaskTabsFragment {
            val fragment = CreateTaskTabsFragment()
            fragment.instaUser = instaUser
            return fragment
        }
    }

    private lateinit var instaUser: InstaUser
    private val userKey = "KEY_INSTA_USER"

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // Throws if the key is missing, since a null result cannot be cast to the non-null
        // InstaUser.
        instaUser = bundle.getSerializable(userKey) as InstaUser
    }

    override fun onViewReady(bundle: Bundle?) {
        setDrawerTitle()
        val pager = view!!.findViewById<ViewPager>(R.id.fragment_tabs_base_pager)
        // The child fragment manager scopes the tab fragments to this fragment rather than to the
        // activity.
        pager.adapter = TabsPagerAdapter(childFragmentManager, instaUser)
        view!!.findViewById<TabLayout>(R.id.fragment_tabs_base_tab_layout).setupWithViewPager(pager)
    }

    private fun setDrawerTitle() {
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.showTitle(ResourceHelper.getString(R.string.drawer_create_task))
        }
    }

    override fun withSavedState(bundle: Bundle): Bundle {
        bundle.putSerializable(userKey, instaUser)
        return super.withSavedState(bundle)
    }
}

/*
 * Shows the follow-task tab of the earn-points screen. A lazily created
 * EarnPointsFollowersPresenter is bound into the layout, refreshed once the view is ready and
 * again on each pull-to-refresh. The fragment also implements RefreshControl, so the spinner can
 * be switched through showRefresh and hideRefresh.
 */
package ru.quadaro.likeme.modules.earn_points.followers

import android.databinding.ViewDataBinding
import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_earn_points_follow.*
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseBindingFragment
import ru.quadaro.likeme.base.list.RefreshControl

class EarnPointsFollowersFragment : BaseBindingFragment(), RefreshControl {

    override fun getLayoutId(): Int = R.layout.fragment_earn_points_follow

    /**
     * Created on first access, either in bindViews or in onViewReady, and handed this fragment at
     * construction.
     */
    private val mViewModel: EarnPointsFollowersPresenter by lazy { EarnPointsFollowersPresenter(this) }

    override fun bindViews(binding: ViewDataBinding) {
        // 2 is the generated binding variable id of the view model
        binding.setVariable(BR.vmEarnPointsFollow, mViewModel)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)

        // Loads data once per view creation; later reloads come from the swipe listener set up
        // next.
        mViewModel.refresh()
        setupSwipeRefresh()
    }

    private fun setupSwipeRefresh() {
        fragment_earn_points_follow_refresh_layout.setColorSchemeResources(
                R.color.swipe_refresh_1,
                R.color.swipe_refresh_2,
                R.color.swipe_refresh_3,
                R.color.swipe_refresh_4)
        fragment_earn_points_follow_refresh_layout.setOnRefreshListener { mViewModel.refresh() }
    }

    override fun hideRefresh() {
        // Safe calls let this run even when the synthetic view lookup yields null, and the check
        // skips setting an unchanged state.
        if (fragment_earn_points_follow_refresh_layout?.isRefreshing == true) {
            fragment_earn_points_follow_refresh_layout?.isRefreshing = false
        }
    }

    override fun showRefresh() {
        // The != true test is also met when the layout is null, in which case the safe-call
        // assignment does nothing.
        if (fragment_earn_points_follow_refresh_layout?.isRefreshing != true) {
            fragment_earn_points_follow_refresh_layout?.isRefreshing = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

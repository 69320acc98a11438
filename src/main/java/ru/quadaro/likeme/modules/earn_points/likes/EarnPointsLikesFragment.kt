/*
 * Shows the earn-points likes screen. It binds a lazily created LikesViewModel to the layout, sets
 * the activity title and triggers a first refresh once the view is ready. It also wires
 * swipe-to-refresh to the same refresh call. The fragment passes itself to the view model and, as
 * a RefreshControl, exposes showing and hiding the refresh spinner.
 */
package ru.quadaro.likeme.modules.earn_points.likes

import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_earn_points_likes.*
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseBindingFragment
import ru.quadaro.likeme.base.list.RefreshControl
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.main.MainActivity

class EarnPointsLikesFragment : BaseBindingFragment(), RefreshControl {

  /**
   * Created on first use and kept for the fragment's lifetime, so the binding and every refresh
   * share one instance.
   */
  private val mViewModel: LikesViewModel by lazy { LikesViewModel(this) }

  override fun bindViews(binding: ViewDataBinding) {
    // data binding variable id of the view model
    binding.setVariable(BR.vmEarnPoints, mViewModel)
  }

  override fun onViewReady(savedInstanceState: Bundle?) {
    super.onViewReady(savedInstanceState)

    updateTitle()
    // The initial load. Later loads in this class come from the swipe listener set up below.
    mViewModel.refresh()

    setupRefreshLayout()
  }

  /**
   * set title for current fragment
   */
  private fun updateTitle() {
    (activity as? MainActivity)?.showTitle(ResourceHelper.getString(R.string.drawer_earn_points))
  }

  private fun setupRefreshLayout() {
    // The spinner cycles through these four colours while refreshing.
    fragment_earn_points_refresh_layout.setColorSchemeResources(
      R.color.swipe_refresh_1,
      R.color.swipe_refresh_2,
      R.color.swipe_refresh_3,
      R.color.swipe_refresh_4
    )
    fragment_earn_points_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        mViewModel.refresh()
      }
    })
  }

  /**
   * The ?. calls skip the update when the synthetic view lookup gives null, for example after the
   * view is destroyed.
   */
  override fun hideRefresh() {
    if (fragment_earn_points_refresh_layout?.isRefreshing == true) {
      fragment_earn_points_refresh_layout?.isRefreshing = false
    }
  }

  override fun showRefresh() {
    // A null layout also passes the != true check, but the ?. assignment then does nothing.
    if (fragment_earn_points_refresh_layout?.isRefreshing != true) {
      fragment_earn_points_refresh_layout?.isRefreshing = true
    }
  }

  override fun getLayoutId(): Int = R.layout.fragment_earn_points_likes


  override fun onDestroyView() {
    super.onDestroyView()
  }
}

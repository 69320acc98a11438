/*
 * Hosts the rewarded-video screen: it inflates its layout, binds RewardedVideosViewModel into it
 * as vmRewardedVideos, and implements RewardedVideosView so the view model can get a context and
 * show error dialogs. Its lifecycle callbacks forward resume, pause and destroy to the view
 * model's ad.
 */
package ru.quadaro.likeme.modules.earn_points.rewarded_video

import android.content.Context
import android.databinding.ViewDataBinding
import android.os.Bundle
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseBindingFragment
import ru.quadaro.likeme.helper.MessageDialogHelper

class RewardedVideosFragment : BaseBindingFragment(), RewardedVideosView {

    /**
     * Created lazily with this fragment as its view, so binding and lifecycle calls share one
     * instance.
     */
    private val mViewModel by lazy { RewardedVideosViewModel(this) }

    /**
     * Narrows the nullable platform context to non-null for RewardedVideosView; it throws if
     * called while the fragment is detached.
     */
    override fun getContext(): Context {
        return super.getContext()!!
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rewarded_videos
    }

    override fun bindViews(binding: ViewDataBinding) {
        // 9 is the generated binding variable id of the view model
        binding.setVariable(BR.vmRewardedVideos, mViewModel)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        mViewModel.onReadyToShow()
    }

    override fun showError(errorText: String) {
        // Skipped when no activity is attached, since the dialog needs one.
        activity?.let {
            MessageDialogHelper.showMessage(it, errorText)
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.resumeAd(context)
    }

    override fun onPause() {
        super.onPause()
        mViewModel.pauseAd(context)
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy, while the fragment is still attached and the
        // context is non-null.
        mViewModel.destroyAd(context)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

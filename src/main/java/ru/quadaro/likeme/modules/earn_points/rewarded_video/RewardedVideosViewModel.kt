/*
 * Drives the rewarded-video flow for data binding: a watch click sets loading, asks
 * RewardedVideoTracker whether another video is allowed, then loads a rewarded ad that is shown
 * once loaded. When the ad reports a reward, RewardedVideoRepository is asked to credit points and
 * a toast reports the backend-configured amount. The observable loading flag is shared by every
 * step and is cleared on errors, on ad load and on the reward result. The owning view must forward
 * resume, pause and destroy to the ad.
 */
package ru.quadaro.likeme.modules.earn_points.rewarded_video

import android.content.Context
import android.databinding.BaseObservable
import android.databinding.ObservableBoolean
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.AppLog
import ru.quadaro.domain.modules.firestore.rewarded_video.RewardedVideoRepository
import ru.quadaro.domain.modules.firestore.rewarded_video.RewardedVideoTracker
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper

class RewardedVideosViewModel(
    private val mView: RewardedVideosView
) : BaseObservable() {

    /**
     * Both cases are created on first use, either by a click or by destroyAd.
     */
    private val mCanWatchVideoCase by lazy { RewardedVideoTracker() }
    private val mGetRewardPointsCase by lazy { RewardedVideoRepository() }

    /**
     * Built on first access with the view's context and a RewardAdListener; resumeAd from the
     * fragment's onResume is typically that first access, so the view must be attached by then.
     */
    private val mVideoAd by lazy {
        MobileAds.getRewardedVideoAdInstance(mView.getContext()).apply {
            setRewardedVideoAdListener(RewardAdListener())
        }
    }

    /**
     * Bound to the layout; true while a limit check, ad load or reward request is in progress.
     */
    val loading = ObservableBoolean(false)

    fun onWatchClick(@Suppress("UNUSED_PARAMETER") view: View) {
        checkCanWatch()
    }

    private fun checkCanWatch() {
        // Stays true through the check and ad loading; cleared only by showError or the listener's
        // onRewardedVideoAdLoaded callback.
        loading.set(true)
        val subscriber = ResultSubscriber<Boolean>(
            onNextAction = { handleCanWatchResult(it) },
            onErrorAction = { showError(it) }
        )
        mCanWatchVideoCase.subscribe(subscriber)
    }

    /**
     * A false result shows the rewarded_videos_error_limit string through showError, which also
     * clears loading.
     */
    private fun handleCanWatchResult(canWatch: Boolean) {
        if (canWatch) {
            loadAd()
        } else if (!canWatch) {
            val text = ResourceHelper.getString(R.string.rewarded_videos_error_limit)
            showError(text)
        }
    }

    /**
     * The ad unit id comes from string resources; the result arrives asynchronously on
     * RewardAdListener.
     */
    private fun loadAd() {
        mVideoAd.loadAd(
            ResourceHelper.getString(R.string.ads_key_rewarded_videos),
            AdRequest.Builder().build()
        )
    }

    /**
     * Every failure path ends here, so the loading flag is reset before the message reaches the
     * view.
     */
    private fun showError(errorText: String) {
        loading.set(false)
        mView.showError(errorText)
    }

    private fun requestRewardPoints(points: Int) {
        // Sets loading again for the reward request that starts after the ad has already cleared
        // it.
        loading.set(true)
        val subscriber = ResultSubscriber<Boolean>(
            onNextAction = { handleRewardResult(it) },
            onErrorAction = { showError(it) }
        )
        mGetRewardPointsCase.watchVideo(subscriber)
    }

    private fun handleRewardResult(success: Boolean) {
        loading.set(false)
        if (success) {
            // The amount shown comes from backend constants; for example, 5 fills the formatted
            // string with the plural form for 5 points. This throws if backendConst was never
            // loaded.
            val points = DataModule.backendConst!!.pointsPerRewardedVideo
            val formatted = ResourceHelper
                .getString(R.string.rewarded_videos_cuccess_formatted)
            val pointsText = ResourceHelper
                .getQuantityString(R.plurals.plurals_points, points, points)
            val message = String.format(formatted, pointsText)
            ToastHelper.show(message)
        } else {
            showError(ResourceHelper.getString(R.string.error_try_again))
        }
    }

    fun onReadyToShow() {

    }

    fun resumeAd(ctx: Context) {
        mVideoAd.resume(ctx)
    }

    fun pauseAd(ctx: Context) {
        mVideoAd.pause(ctx)
    }

    fun destroyAd(ctx: Context) {
        // Destroys the ad, then unsubscribes the limit check and cancels the reward request.
        mVideoAd.destroy(ctx)
        mCanWatchVideoCase.unsubscribe()
        mGetRewardPointsCase.cancel()
    }

    inner class RewardAdListener : RewardedVideoAdListener {
        /**
         * Clears loading and shows the ad only if the SDK still reports it as loaded.
         */
        override fun onRewardedVideoAdLoaded() {
            loading.set(false)
            if (mVideoAd.isLoaded()) {
                mVideoAd.show()
            }
        }

        /**
         * Fires after the user earns the reward and starts crediting through requestRewardPoints.
         */
        override fun onRewarded(reward: RewardItem) {
            AppLog.log("onRewarded! currency: ${reward.getType()}  amount: ${reward.getAmount()}")
            requestRewardPoints(reward.getAmount())
        }

        /**
         * Every error code leads to the same fixed message, which also clears loading.
         */
        override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            showError("Ошибка загрузки видео, попробуйте позже")
        }

        /**
         * The remaining callbacks do nothing, so opening or closing the ad leaves loading
         * unchanged.
         */
        override fun onRewardedVideoAdOpened() {
        }

        override fun onRewardedVideoStarted() {

        }

        override fun onRewardedVideoAdClosed() {

        }

        override fun onRewardedVideoAdLeftApplication() {

        }

        override fun onRewardedVideoCompleted() {

        }
    }
}

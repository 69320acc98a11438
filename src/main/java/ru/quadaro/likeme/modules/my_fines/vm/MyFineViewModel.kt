/*
 * Runs the revert flow for one listed fine and exposes the loading and reverted flags for data
 * binding. A revert click looks up the task owner's Instagram user. A private or unknown account
 * leads straight to deleting the fine. Otherwise the media info is fetched, a like is placed when
 * it reports true, and a successful like leads to deleting the fine. Each asynchronous step
 * reports errors through showError, which also clears loading.
 */
package ru.quadaro.likeme.modules.my_fines.vm

import android.databinding.ObservableBoolean
import android.view.View
import ru.quadaro.data.modules.token.AccessTokenProvider
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.fines.FineDeleter
import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.insta.media.info.GetMediaInfoUseCase
import ru.quadaro.domain.modules.insta.media.like.LikeMediaUseCase
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.earn_points.event.RateUsEvent
import ru.quadaro.likeme.modules.earn_points.likes.model.EarnPointsTaskMediaItem

class MyFineViewModel(
    val fine: Fine,
    val mediaItem: EarnPointsTaskMediaItem
) {
    /**
     * Set to true when the user lookup starts; cleared by the revert result or by any error.
     */
    val loading = ObservableBoolean(false)
    /**
     * Becomes true only after a successful deletion; this class never resets it.
     */
    val reverted = ObservableBoolean(false)

    /**
     * Each use case is created on first use and kept for the life of this view model.
     */
    private val mGetInstaUserCase by lazy { GetUserByUsername() }
    private val mGetInstaMediaInfoCase by lazy { GetMediaInfoUseCase() }
    private val mLikeMediaCase by lazy { LikeMediaUseCase() }
    private val mRevertMyFineCase by lazy { FineDeleter() }

    /**
     * Picks the plural form for finePoints, then places it into the formatted string; for 5 points
     * the plural text for 5 fills the format. Fails when finePoints is null.
     */
    fun getFinePointsText(): String {
        val fp = fine.finePoints!!
        val format = ResourceHelper.getString(R.string.my_fines_fine_points_formatted)
        val points = ResourceHelper.getQuantityString(R.plurals.plurals_points, fp, fp)
        return format.format(points)
    }

    fun onRevertClick(view: View) {
        fetchInstaUser()
    }

    private fun fetchInstaUser() {
        loading.set(true)
        mGetInstaUserCase.loadUserInfo(
            /* userName   = */ fine.task!!.taskOwner_instaUserName!!,
            /* subscriber = */ ResultSubscriber(this::checkPrivacy, this::showError)
        )
    }

    private fun checkPrivacy(user: InstaUser) {
        // A null privacy flag counts as private, so the fine is reverted without any like check.
        val isPrivate = user.isPrivateACc ?: true

        if (isPrivate) {
            revertFine()
        } else if (!isPrivate) {
            fetchMediaInfo()
        }
    }

    private fun fetchMediaInfo() {
        mGetInstaMediaInfoCase.fetchMediaInfo(
            /* mediaId    = */ fine.task!!.mediaItem_id!!,
            /* subscriber = */ ResultSubscriber(this::onLikeChecked, this::showError)
        )
    }

    private fun onLikeChecked(isLiked: Boolean) {
        // True leads to placing a like before the revert; false leads to reverting right away.
        if (isLiked) {
            likeMedia()
        } else if (!isLiked) {
            revertFine()
        }
    }

    private fun likeMedia() {
        mLikeMediaCase.likeMedia(
            mediaId = fine.task!!.mediaItem_id!!,
            subscriber = ResultSubscriber(this::onLikeResult, this::showError)
        )
    }

    private fun onLikeResult(isSuccess: Boolean) {
        // Only a successful like leads to deletion; otherwise the like-not-found message is shown
        // and loading is cleared.
        if (isSuccess) {
            revertFine()
        } else if (!isSuccess) {
            showError(ResourceHelper.getString(R.string.fines_error_like_not_found))
        }
    }

    private fun revertFine() {
        mRevertMyFineCase.deleteFine(
            fineId = fine.task!!.taskDocumentId,
            subscriber = ResultSubscriber(this::onRevertResult, this::showError)
        )
    }

    private fun onRevertResult(isSuccess: Boolean) {
        // Cleared before branching, so both success and failure stop the loading state.
        loading.set(false)

        if (isSuccess) {
            onFineReverted()
        } else if (!isSuccess) {
            showError(ResourceHelper.getString(R.string.my_fines_error_reverting_fine))
        }
    }

    private fun onFineReverted() {
        reverted.set(true)
        ToastHelper.show(ResourceHelper.getString(R.string.my_fines_fine_reverted))

        awardEarnPoints()
    }

    private fun awardEarnPoints() {
        val accessTokenProvider = AccessTokenProvider()

        // The flag is cleared before the event is posted, so a later revert skips the event unless
        // the flag is set again elsewhere.
        if (!accessTokenProvider.shouldAwardPoints()) return
        accessTokenProvider.setShouldAwardPoints(false)

        EventBusHelper.post(RateUsEvent())
    }

    /**
     * Serves as the error callback for every subscriber and also shows the messages for failed
     * results.
     */
    private fun showError(error: String) {
        loading.set(false)
        ToastHelper.show(error)
    }
}

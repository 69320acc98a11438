/*
 * Drives one fine row: it formats the fine's points and, when revert is tapped, runs a chain of
 * asynchronous steps that ends by deleting the fine. The chain looks up the task owner's Instagram
 * user, then either reverts at once or first follows and requires that follow to succeed, and
 * finally deletes through FineDeleter. isLoading is raised at the start and lowered only by the
 * delete result or by an error, and isReverted is set once deletion succeeds. fine.task must be
 * non-null, since every step dereferences it with !!.
 */
package ru.quadaro.likeme.modules.my_fines.followers.vm

import android.databinding.ObservableBoolean
import android.support.annotation.StringRes
import android.view.View
import ru.quadaro.data.modules.token.AccessTokenProvider
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.fines.FineDeleter
import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.insta.followers.FollowUserUseCase
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.InstagramHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.earn_points.event.RateUsEvent

class FineFollowersViewModel(
            val fine: Fine, val userName: String,
        val userPictureUrl: String) {

    private val mGetInstaUserCase by lazy { GetUserByUsername() }
    private val mFollowUserCase by lazy { FollowUserUseCase() }
    private val mRevertMyFineCase by lazy { FineDeleter() }

    val isLoading = ObservableBoolean(false)
    val isReverted = ObservableBoolean(false)

    fun getFinePointsText() = run {
        @StringRes
        val formattedResId = R.string.my_fines_fine_points_formatted
        @StringRes
        val pointsResId = R.plurals.plurals_points
        // finePoints must be set. With 5 points, the plural form for 5 is chosen and filled with
        // 5, and that text is then inserted into the formatted string.
        val points = fine.finePoints!!
        val pointsStr = ResourceHelper.getQuantityString(pointsResId, points, points)
        ResourceHelper.getString(formattedResId).format(pointsStr)
    }

    fun onUserClick(view: View) {
        // Does nothing when the fine has no task or the task has no Instagram name.
        fine.task?.taskUserInstaName?.let {
            InstagramHelper.openProfile(view.context, it)
        }
    }

    fun onRevertClick(view: View) {
        loadTaskOwner()
    }

    private fun loadTaskOwner() {
        // Stays true through every later step until handleRevertResult or showError clears it.
        isLoading.set(true)
        mGetInstaUserCase.loadUserInfo(
                fine.task!!.taskUserInstaName,
                ResultSubscriber(
                        onNextAction = { handleUserInfo(it) },
                        onErrorAction = { showError(it) })
        )
    }

    private fun handleUserInfo(user: InstaUser) {
        when(user.isPrivateACc ?: true) {
            // private or unknown accounts skip the follow check
            true -> revertFine()
            else ->  followUser()
        }
    }

    private fun followUser() {
        // mediaItem_id must be non-null and numeric, because !! and toLong throw before any
        // request is made.
        mFollowUserCase.follow(
                fine.task!!.mediaItem_id!!.toLong(),
                ResultSubscriber({ handleFollowResult(it) }, { showError(it)})
        )
    }

    private fun handleFollowResult(isFollowed: Boolean) {
        when (isFollowed) {
            true -> revertFine()
            else -> showError(ResourceHelper.getString(R.string.fines_error_not_followed))
        }
    }

    private fun revertFine() {
        mRevertMyFineCase.deleteFine(
                fine.task!!.taskDocumentId,
                ResultSubscriber({ handleRevertResult(it) }, { showError(it)})
        )
    }

    private fun handleRevertResult(success: Boolean) {
        isLoading.set(false)
        when (success) {
            true -> onFineReverted()
            else -> showError(ResourceHelper.getString(R.string.my_fines_error_reverting_fine))
        }
    }

    private fun onFineReverted() {
        isReverted.set(true)
        ToastHelper.show(ResourceHelper.getString(R.string.my_fines_fine_reverted))
        postFineRevertedEvent()
    }

    private fun postFineRevertedEvent() {
        val provider = AccessTokenProvider()
        if (!provider.isPending()) {
            return
        }

        // Cleared before posting, so later reverts return early and post no further RateUsEvent.
        provider.setPending(false)
        EventBusHelper.post(
                RateUsEvent()
        )
    }

    /**
     * Shared failure path for every step: it ends loading and shows the message as a toast.
     */
    private fun showError(message: String) {
        isLoading.set(false)
        ToastHelper.show(message)
    }
}

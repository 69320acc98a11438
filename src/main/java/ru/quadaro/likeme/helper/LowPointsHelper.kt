package ru.quadaro.likeme.helper

import android.content.Context
import ru.quadaro.data.DataModule
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.dialog.MessageDialog

typealias TaskChecker = LowPointsHelper

/**
 * Whether the user's points pay for the smallest task of a type ("like" or "followers"): its
 * cost per unit times the minimum count, both from BackendConst. Without the user or the
 * constants loaded the answer is no.
 */
class LowPointsHelper {

    fun hasEnoughPoints(type: String): Boolean {
        val points = DataModule.firestoreUser?.points ?: return false
        val cost = minCost(type) ?: return false
        return points >= cost
    }

    /**
     * Shows the notice when the points are short.
     */
    fun check(ctx: Context, type: String): Boolean =
            hasEnoughPoints(type).also { if (!it) showDialog(ctx, type) }

    fun showDialog(ctx: Context, type: String) {
        val text = ResourceHelper.getString(R.string.low_points_text_formatted).format(minCost(type) ?: 0)
        MessageDialog(ctx, ResourceHelper.getString(R.string.oops), text).show()
    }

    private fun minCost(type: String): Int? {
        val consts = DataModule.backendConst ?: return null
        return when (type) {
            Task.getTypeFollowers() -> consts.followersCostPoints * consts.followersMinCount
            else -> consts.likeCostPoints * consts.likeMinCount
        }
    }
}

/*
 * Handles taps on a media item and defines item identity by media id. onClick posts a
 * PrivateAccountEvent and stops if the user's account is private. Otherwise it opens task creation
 * when points suffice for a likes task, or posts a LowPointsEvent. openInstagram opens the details
 * screen.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media.model

import android.content.Context
import android.view.View

import ru.quadaro.data.DataModule
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.helper.LowPointsHelper
import ru.quadaro.likeme.modules.event.PrivateAccountEvent
import ru.quadaro.likeme.modules.create_task.tabs.media.LowPointsEvent

class MediaItemViewModel(val mediaItem: MediaItemModel) {

    private val mLowPointsHelper: LowPointsHelper by lazy { LowPointsHelper() }

    fun onClick(view: View) {
        val context = view.context

        // instaUser must be set before any tap or the !! throws; a null isPrivateACc counts as not
        // private.
        val isPrivateAcc = DataModule.instaUser!!.isPrivateACc
        if (isPrivateAcc == true) {
            EventBusHelper.post(PrivateAccountEvent())
            return
        }

        val hasEnoughPoints = hasEnoughPoints(context)
        when {
            hasEnoughPoints -> openMedia(context)
            !hasEnoughPoints -> showLowPointsScreen(context)
        }
    }

    fun openInstagram(view: View) {
        val context = view.context
        Navigator.openMediaDetails(context, mediaItem)
    }

    private fun hasEnoughPoints(context: Context): Boolean {
        return mLowPointsHelper.hasEnoughPoints(Task.getTypeLike())
    }

    private fun showLowPointsScreen(context: Context) {
        EventBusHelper.post(LowPointsEvent())
    }

    private fun openMedia(context: Context) {
        Navigator.openCreateTask(context, mediaItem)
    }

    /**
     * Equality and hash use only mediaId, so two view models for the same media are equal even
     * when likes or caption differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as MediaItemViewModel

        if (mediaItem.mediaId != other.mediaItem.mediaId) return false

        return true
    }

    override fun hashCode(): Int {
        return mediaItem.mediaId.hashCode()
    }

}

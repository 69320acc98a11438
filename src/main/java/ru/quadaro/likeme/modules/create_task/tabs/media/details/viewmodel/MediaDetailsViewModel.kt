package ru.quadaro.likeme.modules.create_task.tabs.media.details.viewmodel

import android.content.Context
import android.view.View

import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.helper.LowPointsHelper
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemModel

class MediaDetailsViewModel(private val mediaItemModel: MediaItemModel) {

    fun getMediaItem() = mediaItemModel

    fun onClick(view: View) {
        val context = view.context

        val hasEnoughPoints = hasEnoughPoints(context)
        // The two conditions are complementary, so exactly one branch runs.
        when {
            hasEnoughPoints -> Navigator.openCreateTask(context, mediaItemModel)
            !hasEnoughPoints -> showLowPointsScreen(context)
        }
    }


    /**
     * The same check as the media list's button: the points pay for the smallest likes task.
     */
    private fun hasEnoughPoints(context: Context): Boolean {
        return LowPointsHelper().hasEnoughPoints(Task.getTypeLike())
    }

    /**
     * The notice shows on this screen: the media tab behind it is stopped and gets no events.
     */
    private fun showLowPointsScreen(context: Context) {
        LowPointsHelper().showDialog(context, Task.getTypeLike())
    }

}

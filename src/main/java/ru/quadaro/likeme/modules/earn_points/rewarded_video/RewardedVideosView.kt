/*
 * Callbacks the rewarded-video view model needs from its screen: a context and error display.
 */
package ru.quadaro.likeme.modules.earn_points.rewarded_video

import android.content.Context

interface RewardedVideosView {
    fun getContext(): Context
    fun showError(errorText: String)
}

/*
 * Contract MediaPresenter drives: besides the inherited scroll and refresh controls, it takes
 * mapped media pages and error texts.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media

import java.util.ArrayList

import ru.quadaro.likeme.base.list.EndlessScrollHost
import ru.quadaro.likeme.base.list.RefreshControl
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel

interface MediaView : EndlessScrollHost, RefreshControl {

    fun showMedia(mediaItems: ArrayList<MediaItemViewModel>)

    fun showError(errorText: String)

}

/*
 * Contract the followers presenter uses to push items and errors into the screen, plus scrolling
 * and refresh control.
 */
package ru.quadaro.likeme.modules.my_tasks.followers

import ru.quadaro.likeme.base.list.EndlessScrollHost
import ru.quadaro.likeme.base.list.RefreshControl
import ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersItemViewModel

interface MyTasksFollowersView : EndlessScrollHost, RefreshControl {

    fun showError(errorText: String)

    fun showItems(mediaItems: ArrayList<MyTaskFollowersItemViewModel>)
}

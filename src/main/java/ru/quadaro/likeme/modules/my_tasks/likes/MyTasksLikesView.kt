/*
 * Contract the presenter uses to drive the likes list: showing pages and errors, plus the refresh
 * and endless-scroll control it inherits.
 */
package ru.quadaro.likeme.modules.my_tasks.likes

import ru.quadaro.likeme.base.list.EndlessScrollHost
import ru.quadaro.likeme.base.list.RefreshControl
import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel

interface MyTasksLikesView: EndlessScrollHost, RefreshControl {

    fun showError(errorText: String)

    fun showTasks(mediaItems: ArrayList<MyTaskLikesItemViewModel>)
}

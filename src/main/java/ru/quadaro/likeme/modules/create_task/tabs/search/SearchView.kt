/*
 * Callbacks the presenter drives: progress from ProgressView, plus showing items, showing an error
 * and clearing the list.
 */
package ru.quadaro.likeme.modules.create_task.tabs.search

import ru.quadaro.likeme.base.ProgressView
import ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserItem

interface SearchView : ProgressView {

    fun showUsers(users: ArrayList<InstaUserItem>)

    fun showError(text: String)

    fun clearItems()
}

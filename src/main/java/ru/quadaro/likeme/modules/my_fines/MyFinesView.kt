/*
 * Screen contract: show mapped items, show error text, control refresh.
 */
package ru.quadaro.likeme.modules.my_fines

import ru.quadaro.likeme.base.list.RefreshControl

interface MyFinesView<T> : RefreshControl {

    fun showItems(items: ArrayList<T>)

    fun showError(errorText: String)
}

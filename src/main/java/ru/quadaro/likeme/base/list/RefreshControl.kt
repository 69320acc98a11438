/*
 * Lets callers show or hide a refresh indicator.
 */
package ru.quadaro.likeme.base.list

interface RefreshControl {
    fun hideRefresh()
    fun showRefresh()
}

/*
 * Receives requests to load more items at either end of a list.
 */
package ru.quadaro.likeme.base.list.pagination

interface LoadMoreListener {

    fun onReachTop()

    fun onReachBottom()

}

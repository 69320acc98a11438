/*
 * Lists what the presenter needs from its screen: loading state, errors, item rows and the host
 * Activity.
 */
package ru.quadaro.likeme.modules.magazine.buy_points

import android.app.Activity
import ru.quadaro.likeme.modules.magazine.buy_points.model.BuyPointsItem

interface BuyPointsView {
    fun showLoading()
    fun hideLoading()
    fun hostActivity(): Activity
    fun showError(text: String)
    fun showViewModels(viewModels: ArrayList<BuyPointsItem>)
}

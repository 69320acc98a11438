/*
 * Answers whether any network is connected or connecting, asking the system ConnectivityManager
 * from DataModule's context on each call.
 */
package ru.quadaro.domain.eventbus

import android.content.Context
import android.net.ConnectivityManager
import ru.quadaro.data.DataModule

object NetworkState {

    private val connectivityManager: ConnectivityManager get() = DataModule.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isConnected(): Boolean {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting)
    }

}

/*
 * Holds an InstaApiMethods service built by RetrofitApi, created lazily on the first access of its
 * private property.
 */
package ru.quadaro.data.modules.insta_old

import ru.quadaro.data.api.insta.InstaApiMethods
import ru.quadaro.data.api.insta.RetrofitApi

class InstaApiHolder {

    private val mRepoMethods: InstaApiMethods by lazy {
        RetrofitApi(InstaApiMethods::class.java).getService()
    }

}

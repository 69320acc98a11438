/*
 * Wraps a Retrofit service for the given interface, built on the v1 base URL with Gson conversion
 * and RxJava Observable adapters. Each instance builds its own Retrofit, but all of them share
 * InstaHttpClient's single client.
 */
package ru.quadaro.data.api.insta

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitApi<T>(methodsInterfaceClass: Class<T>) {

    private val baseUrl = "https://api.instagram.com/v1/"
    private var service: T

    init {
        service = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(InstaHttpClient.getClient())
                .build()
                .create(methodsInterfaceClass)
    }

    fun getService(): T {
        return service
    }

}

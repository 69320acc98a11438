/*
 * Builds the one OkHttpClient shared by the Instagram API calls. The companion's lazy INSTANCE
 * constructs InstaHttpClient on the first getClient call. Construction prepares a body-level
 * logging interceptor. createClient then builds a client with a new cookie jar and the token
 * interceptor. It adds the logging interceptor only if DataModule.ready is true at that moment.
 * The token interceptor rewrites each outgoing URL so that it carries the stored access token.
 */
package ru.quadaro.data.api.insta

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.DeviceIdProvider
import ru.quadaro.data.modules.token.AccessTokenProvider

class InstaHttpClient private constructor() {

    private lateinit var mLoggingInterceptor: HttpLoggingInterceptor
    private lateinit var mUserAgent: String
    private val contentType = "application/json"

    init {
        initLogging()
    }

    private fun createClient(): OkHttpClient {
        // DeviceIdProvider dereferences DataModule.context with !!, so the first getClient call
        // must come after the context is set, or it throws.
        updateUserAgent()
        return buildClient()
    }

    private fun updateUserAgent() {
        mUserAgent = "Android"
        mUserAgent += "/VersionCode=32"
        mUserAgent += "/VersionName=2.2.14"
        mUserAgent += "/DeviceId=" + DeviceIdProvider.getDeviceId()
    }

    private fun buildClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                .cookieJar(InstaCookieJar())
                .addInterceptor(getTokenInterceptor())
        // The flag is read once, at build time, and the client is cached, so changing
        // DataModule.ready later does not add or remove logging.
        if (DataModule.ready) {
            builder.addInterceptor(mLoggingInterceptor)
        }
        return builder.build()
    }

    private fun getTokenInterceptor(): Interceptor {
        return AccessTokenInterceptor
    }

    private fun initLogging() {
        mLoggingInterceptor = HttpLoggingInterceptor ()
        mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    private object AccessTokenInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val urlBuilder = request.url().newBuilder()
            // adds the stored token unless the query already carries one
            AccessTokenProvider().getAccessToken()?.let {
                // The check is a substring test on the whole raw query, so a query with no
                // parameters (null) gets the token, while "access_token=abc" or any value
                // containing that text does not.
                if (!(request.url().query()?.contains("access_token") ?: false)) {
                    urlBuilder.addQueryParameter("access_token", it)
                }
            }
            val url = urlBuilder.build()
            val newRequest = request.newBuilder()
                    .url(url)
                    .build()
            return chain.proceed(newRequest)
        }
    }

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first callers share one client.
         */
        private val INSTANCE: OkHttpClient by lazy { InstaHttpClient().createClient() }

        fun getClient(): OkHttpClient {
            return INSTANCE
        }
    }
}

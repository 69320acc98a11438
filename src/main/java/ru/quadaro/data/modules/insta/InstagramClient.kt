package ru.quadaro.data.modules.insta

import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.HttpException
import ru.quadaro.data.api.insta.InstaCookieJar
import ru.quadaro.data.modules.insta.requests.InstagramRequest
import ru.quadaro.data.modules.insta.requests.payload.InstagramLoginResult
import ru.quadaro.data.modules.insta.requests.payload.StatusResult
import java.util.UUID

/**
 * A session with the Instagram private API for one account. Calls block, so run them off the main
 * thread. The session lives in the cookie jar, in memory only.
 */
class InstagramClient private constructor(private val username: String, private val password: String) {

    private val http = OkHttpClient.Builder().cookieJar(InstaCookieJar()).build()
    private val gson = Gson()
    private val uuid = UUID.randomUUID().toString()
    private var loginResult: InstagramLoginResult? = null

    /**
     * The signed-in account's pk; 0 until a login succeeds.
     */
    private var userId: Long = 0

    /**
     * A wrong password or a checkpoint is answered with HTTP 400 and a JSON status, which becomes
     * the login result; any other non-2xx answer throws HttpException.
     */
    fun login() {
        val form = mapOf("username" to username, "password" to password, "guid" to uuid,
                "device_id" to "android-$uuid", "login_attempt_account" to "0")
        val request = Request.Builder().url(HttpUrl.get(baseUrl).resolve("accounts/login/")!!).post(formBody(form)).build()
        val result = read(http.newCall(request).execute(), InstagramLoginResult::class.java) { it == 400 }
        userId = result.logged_in_user?.pk ?: 0
        loginResult = result
    }

    /**
     * Throws when login has not run.
     */
    fun loginResult(): InstagramLoginResult = loginResult!!

    /**
     * Throws retrofit2.HttpException for a non-2xx answer, so callers can tell 429 from other
     * failures; a failIsResult request (its answer read as a success flag) takes a 4xx other than 429 as its result.
     */
    fun <T : StatusResult> sendRequest(request: InstagramRequest<T>): T {
        val url = HttpUrl.get(baseUrl).newBuilder().addPathSegments(request.path)
        request.query.forEach { (name, value) -> value?.let { url.addQueryParameter(name, it) } }
        val builder = Request.Builder().url(url.build())
        request.form?.let { builder.post(formBody(it + mapOf("_uuid" to uuid, "_uid" to userId.toString()))) }
        val response = http.newCall(builder.build()).execute()
        return read(response, request.resultClass) { request.failIsResult && it in 400..499 && it != 429 }
    }

    fun <T : StatusResult> execute(request: InstagramRequest<T>): T = sendRequest(request)

    private fun formBody(fields: Map<String, String>): FormBody {
        val body = FormBody.Builder()
        fields.forEach { (name, value) -> body.add(name, value) }
        return body.build()
    }

    private fun <T> read(response: Response, type: Class<T>, isResult: (code: Int) -> Boolean): T {
        response.use {
            val body = it.body()!!.string()
            if (!it.isSuccessful && !isResult(it.code())) {
                throw HttpException(retrofit2.Response.error<T>(it.code(), ResponseBody.create(it.body()!!.contentType(), body)))
            }
            return gson.fromJson(body, type)
        }
    }

    class Builder {
        private var username: String? = null
        private var password: String? = null

        fun username(username: String) = apply { this.username = username }

        fun password(password: String) = apply { this.password = password }

        fun build() = InstagramClient(username!!, password!!)
    }

    companion object {

        /**
         * The API root every request goes to; runs and tests point it at a local server.
         */
        @JvmStatic
        var baseUrl = "https://i.instagram.com/api/v1/"

        @JvmStatic
        fun builder() = Builder()
    }
}

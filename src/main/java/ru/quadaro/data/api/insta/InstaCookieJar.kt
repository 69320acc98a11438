package ru.quadaro.data.api.insta

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import ru.quadaro.data.helper.AppLog

class InstaCookieJar : CookieJar {

    /**
     * Cookies live only in memory and are lost when the process ends.
     */
    private val cookies = HashSet<Cookie>()

    /**
     * A cookie set again under the same name, domain and path replaces the stored one. OkHttp calls
     * both methods from its dispatcher threads, so they take turns on the set.
     */
    @Synchronized
    override fun saveFromResponse(url: HttpUrl?, list: MutableList<Cookie>?) {
        list?.let { new ->
            this.cookies.removeAll { old -> new.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() } }
            this.cookies.addAll(new)
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl?) : MutableList<Cookie> {
        val newCookies = ArrayList<Cookie>()
        // The request URL is ignored, so every stored cookie that has not expired goes to every
        // host.
        for (cookie in cookies) {
            logCookie(cookie)
            // Expired cookies are skipped but stay in the set.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                newCookies.add(cookie)
            }
        }
        return newCookies
    }

    private fun logCookie(cookie: Cookie) {
        // the cookie value is a session secret and stays out of the log
        AppLog.log("HttpCookie: Expires: " + cookie.expiresAt())
        AppLog.log("HttpCookie: Hash: " + cookie.hashCode())
        AppLog.log("HttpCookie: Path: " + cookie.path())
        AppLog.log("HttpCookie: Domain: " + cookie.domain())
        AppLog.log("HttpCookie: Name: " + cookie.name())
    }

}

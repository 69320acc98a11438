/*
 * Reports a login only when InstaPrefs holds both a session and a user.
 */
package ru.quadaro.domain.modules.insta

import ru.quadaro.data.modules.insta.InstaPrefs

class InstaSessionChecker {

    private val mInstaPrefs by lazy {
        InstaPrefs()
    }

    fun isLoggedIn(): Boolean {
        return mInstaPrefs.session != null && mInstaPrefs.user != null
    }

}

package ru.quadaro.data.modules.insta

import ru.quadaro.data.helper.PrefsStore

/**
 * The Instagram login and password the user entered; GetMyInstaUserUseCase signs in with them.
 */
class InstaPrefs : PrefsStore() {

    private val loginKey = "INSTA_LOGIN"
    private val passwordKey = "INSTA_PASSWORD"

    fun setLogin(login: String) = putString(loginKey, login)

    fun setPassword(password: String) = putString(passwordKey, password)

    fun getLogin(): String? = getString(loginKey, null)

    fun getPassword(): String? = getString(passwordKey, null)

    /**
     * Stored credentials stand for a session: the user is the login, the session its password.
     */
    val user: String? get() = getLogin()
    val session: String? get() = getPassword()
}

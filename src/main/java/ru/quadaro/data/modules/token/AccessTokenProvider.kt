package ru.quadaro.data.modules.token

import ru.quadaro.data.helper.PrefsStore

/**
 * The stored API token and the one-shot flags for the rating and earn-points events. The flags
 * start true, so each event fires once.
 */
class AccessTokenProvider : PrefsStore() {

    private val tokenKey = "ACCESS_TOKEN"
    private val pendingKey = "IS_PENDING"
    private val awardPointsKey = "SHOULD_AWARD_POINTS"

    fun getAccessToken(): String? = getString(tokenKey, null)

    /**
     * Logout: clears the whole prefs file, the Instagram credentials included, so the next start
     * asks for them again.
     */
    fun clearToken() = clear()

    fun isPending(): Boolean = getBoolean(pendingKey, true)

    fun setPending(pending: Boolean) = putBoolean(pendingKey, pending)

    fun shouldAwardPoints(): Boolean = getBoolean(awardPointsKey, true)

    fun setShouldAwardPoints(award: Boolean) = putBoolean(awardPointsKey, award)
}

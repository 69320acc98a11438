package ru.quadaro.data.modules.insta.requests.payload

import android.support.annotation.Keep

/**
 * The JSON answers of the Instagram private API that the mappers read, filled by Gson. Every
 * field has a default, so each class has the no-argument constructor Gson needs; the fields are
 * vals so the mappers' null checks smart-cast.
 */
@Keep
class InstagramLoginResult(val logged_in_user: InstagramLoggedUser? = null) : StatusResult()

@Keep
class InstagramLoggedUser(
        val pk: Long = 0,
        val username: String? = null,
        val profile_pic_url: String? = null,
        val full_name: String? = null,
        val is_private: Boolean = false)

@Keep
class InstagramFeedResult(val items: List<InstagramFeedItem>? = null) : StatusResult()

/**
 * A carousel post has no image_versions2 of its own; its carousel_media items have.
 */
@Keep
class InstagramFeedItem(
        val id: String? = null,
        val code: String? = null,
        val like_count: Int = 0,
        val taken_at: Long = 0,
        val caption: Map<String, Any?>? = null,
        val image_versions2: InstagramImageVersions? = null,
        val carousel_media: List<InstagramFeedItem> = emptyList())

@Keep
class InstagramImageVersions(val candidates: List<InstagramCandidate> = emptyList())

@Keep
class InstagramCandidate(val url: String? = null, val width: Int = 0, val height: Int = 0)

@Keep
class InstagramGetUserFollowersResult(
        val users: List<InstagramUserSummary>? = null,
        val next_max_id: String? = null) : StatusResult()

@Keep
class InstagramGetMediaLikersResult(val users: List<InstagramUserSummary>? = null) : StatusResult()

@Keep
class InstagramGetMediaInfoResult : StatusResult()

@Keep
class InstagramLikeResult : StatusResult()

@Keep
class InstagramSearchUsernameResult(val user: InstagramUserSummary? = null) : StatusResult()

@Keep
class InstagramSearchUsersResult(val users: List<InstagramUserSummary>? = null) : StatusResult()

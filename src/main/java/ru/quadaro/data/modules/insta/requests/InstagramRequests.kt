/*
 * Each subclass fixes one endpoint: its path with the ids filled in, the Gson class for its
 * answer, and its query or form. InstagramClient.sendRequest puts the path under baseUrl and adds
 * only the non-null query values. When form is set it sends a POST of that form plus _uuid and
 * _uid; otherwise it sends a GET. The answer is parsed into resultClass.
 */
package ru.quadaro.data.modules.insta.requests

import ru.quadaro.data.modules.insta.requests.payload.InstagramFeedResult
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaInfoResult
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaLikersResult
import ru.quadaro.data.modules.insta.requests.payload.InstagramGetUserFollowersResult
import ru.quadaro.data.modules.insta.requests.payload.InstagramLikeResult
import ru.quadaro.data.modules.insta.requests.payload.InstagramSearchUsernameResult
import ru.quadaro.data.modules.insta.requests.payload.InstagramSearchUsersResult
import ru.quadaro.data.modules.insta.requests.payload.StatusResult

/**
 * One call of the Instagram private API, sent by InstagramClient: a path under its base URL, query
 * parameters (null ones are left out) and, for a POST, the form fields.
 */
abstract class InstagramRequest<T : StatusResult>(
        val resultClass: Class<T>,
        val path: String,
        val query: Map<String, String?> = emptyMap(),
        val form: Map<String, String>? = null,
        val failIsResult: Boolean = false)

/**
 * With maxId null, max_id is dropped. For example, maxId null and minTimestamp 0 give only
 * min_timestamp=0&ranked_content=true.
 */
class InstagramUserFeedRequest(userId: String, maxId: String?, minTimestamp: Long) : InstagramRequest<InstagramFeedResult>(
        InstagramFeedResult::class.java, "feed/user/$userId/",
        mapOf("max_id" to maxId, "min_timestamp" to minTimestamp.toString(), "ranked_content" to "true"))

/**
 * Having a form makes this a POST, with the user id both in the path and in the form.
 */
class InstagramFollowRequest(userId: Long) : InstagramRequest<StatusResult>(
        StatusResult::class.java, "friendships/create/$userId/", form = mapOf("user_id" to userId.toString()))

/**
 * Same shape as the follow request, but on the destroy path.
 */
class InstagramUnfollowRequest(userId: Long) : InstagramRequest<StatusResult>(
        StatusResult::class.java, "friendships/destroy/$userId/", form = mapOf("user_id" to userId.toString()))

/**
 * Pass null for the first page, then the previous answer's next_max_id.
 */
class InstagramGetUserFollowersRequest(userId: Long, maxId: String?) : InstagramRequest<InstagramGetUserFollowersResult>(
        InstagramGetUserFollowersResult::class.java, "friendships/$userId/followers/", mapOf("max_id" to maxId))

class InstagramGetMediaLikersRequest(mediaId: String) : InstagramRequest<InstagramGetMediaLikersResult>(
        InstagramGetMediaLikersResult::class.java, "media/$mediaId/likers/")

/**
 * failIsResult means a 404, for example, is parsed into this result instead of throwing; 429 still
 * throws HttpException.
 */
class InstagramGetMediaInfoRequest(mediaId: String) : InstagramRequest<InstagramGetMediaInfoResult>(
        InstagramGetMediaInfoResult::class.java, "media/$mediaId/info/", failIsResult = true)

/**
 * A POST because the form is set, and its media_id repeats the id in the path.
 */
class InstagramLikeRequest(mediaId: String) : InstagramRequest<InstagramLikeResult>(
        InstagramLikeResult::class.java, "media/$mediaId/like/", form = mapOf("media_id" to mediaId))

class InstagramSearchUsernameRequest(username: String) : InstagramRequest<InstagramSearchUsernameResult>(
        InstagramSearchUsernameResult::class.java, "users/$username/usernameinfo/")

/**
 * The query is never null, so it is always sent, even when empty.
 */
class InstagramSearchUsersRequest(query: String) : InstagramRequest<InstagramSearchUsersResult>(
        InstagramSearchUsersResult::class.java, "users/search/", mapOf("query" to query))

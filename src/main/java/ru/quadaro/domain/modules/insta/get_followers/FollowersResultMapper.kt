/*
 * Converts a raw followers reply into a FollowersPage. Each returned user becomes an InstaUser,
 * and the reply's next_max_id is passed through unchanged.
 */
package ru.quadaro.domain.modules.insta.get_followers

import ru.quadaro.data.modules.insta.requests.payload.InstagramGetUserFollowersResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import rx.functions.Func1

class FollowersResultMapper : Func1<InstagramGetUserFollowersResult, FollowersPage> {

    override fun call(result: InstagramGetUserFollowersResult) = map(result)

    fun map(result: InstagramGetUserFollowersResult): FollowersPage {
        // A reply with null users gives an empty page instead of throwing.
        val users: ArrayList<InstaUser> = if (result.users != null) {
            val followers = result.users.map {
                // The numeric pk becomes a string id, so a pk of 42 gives id "42".
                InstaUser(
                        id = it.pk.toString(),
                        name = it.username,
                        picture = it.profile_pic_url,
                        fullName = it.full_name,
                        isPrivateACc = it.is_private
                )
            }

            ArrayList(followers)
        } else {
            ArrayList()
        }


        // next_max_id may be null, and callers can treat that as having no next-page cursor.
        return FollowersPage(result.next_max_id, users)
    }
}

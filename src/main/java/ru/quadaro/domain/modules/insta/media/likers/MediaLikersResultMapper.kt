/*
 * Turns the likers reply into a list of InstaUser objects, one per returned summary, in the
 * reply's order.
 */
package ru.quadaro.domain.modules.insta.media.likers

import ru.quadaro.data.modules.insta.requests.payload.InstagramGetMediaLikersResult
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import rx.functions.Func1

class MediaLikersResultMapper : Func1<InstagramGetMediaLikersResult, ArrayList<InstaUser>> {

    override fun call(result: InstagramGetMediaLikersResult) = toInstaUsers(result)

    private fun toInstaUsers(result: InstagramGetMediaLikersResult): ArrayList<InstaUser> {
        val users = ArrayList<InstaUser>()

        // A null users list throws, an empty one yields an empty result; pk 42 becomes "42".
        result.users!!.forEach { summary ->
            users.add(InstaUser(summary.pk.toString(), summary.username, summary.profile_pic_url, summary.full_name, summary.is_private))
        }

        return users
    }
}

/*
 * One page of followers plus the cursor for the next page.
 */
package ru.quadaro.domain.modules.insta.get_followers

import ru.quadaro.data.modules.insta_old.user.model.InstaUser

class FollowersPage(val nextMaxId: String?, val users: ArrayList<InstaUser>)

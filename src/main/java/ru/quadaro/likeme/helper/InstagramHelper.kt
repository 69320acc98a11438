/*
 * Opens a user's Instagram profile by building its /_u/ URL and passing it to Navigator.
 */
package ru.quadaro.likeme.helper

import android.content.Context
import ru.quadaro.likeme.Navigator

object InstagramHelper {

    fun openProfile(ctx: Context, userInstaName: String) {
        val url = "https://www.instagram.com/_u/$userInstaName/"
        Navigator.openInstagram(ctx, url)
    }

}

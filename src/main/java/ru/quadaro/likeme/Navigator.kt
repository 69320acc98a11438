/*
 * Starts the app's screens and external links from one place. Every method takes a Context or a
 * Fragment and either builds the Intent itself or delegates to a target activity's start or
 * createIntent helper. Extra keys and request codes live here so senders and receiving screens use
 * the same values.
 */
package ru.quadaro.likeme

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.likeme.modules.ILikeActivity
import ru.quadaro.likeme.modules.about.AboutAppActivity
import ru.quadaro.likeme.modules.create_task.tabs.media.details.MediaDetailsActivity
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemModel
import ru.quadaro.likeme.modules.login.LoginActivity
import ru.quadaro.likeme.modules.main.MainActivity
import ru.quadaro.likeme.modules.tasks.create.CreateTaskActivity
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelFollowers
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelMediaLikes
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelSealed
import ru.quadaro.likeme.modules.user_details.UserDetailsActivity

object Navigator {
    var screenKey = "MAIN_ACTIVITY_SCREEN"
        private set
    var messageKey = "KEY_MAIN_ACTIVITY_MSG"
        private set

    private const val defaultCode = 111
    /**
     * The request codes are distinct, and createTaskCode doubles as the screen value sent in
     * openMainScreen.
     */
    var createTaskCode = 222
        private set
    var myTasksCode = 333
        private set
    var showMessageCode = 444
        private set

    fun openMainScreen(ctx: Context) {
        ctx.startActivity(Intent(ctx, MainActivity::class.java).apply {
            // MainActivity receives createTaskCode under screenKey.
            putExtra(screenKey, createTaskCode)
        })
    }

    fun openLogin(ctx: Context) {
        LoginActivity.start(ctx)
    }

    fun openAbout(ctx: Context) {
        ctx.startActivity(Intent(ctx, AboutAppActivity::class.java))
    }

    /**
     * Both store links go through openUrl, so they open in whichever app handles the https URL.
     */
    fun openPlayStoreApp(ctx: Context) {
        openUrl(ctx, "https://play.google.com/store/apps/details?id=com.example.firstapp")
    }

    fun openPlayStoreStats(ctx: Context) {
        openUrl(ctx, "https://play.google.com/store/apps/details?id=com.example.secondapp")
    }

    /**
     * No handler check is made: if nothing can view the URI, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    fun openUrl(ctx: Context, url: String) {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Copies six fields of the media item into a likes task model, in constructor order.
     */
    fun openCreateTask(ctx: Context, mediaItemModel: MediaItemModel) {
        CreateTaskActivity.start(ctx, CreateTaskModelMediaLikes(
                mediaItemModel.instagramLink,
                mediaItemModel.previewLink,
                mediaItemModel.mediaId,
                mediaItemModel.realWidth,
                mediaItemModel.realHeight,
                mediaItemModel.title))
    }

    fun openCreateTaskForUser(ctx: Context, instaUser: InstaUser) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context.
        ctx.startActivity(CreateTaskActivity.createIntent(ctx, CreateTaskModelFollowers(instaUser)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    fun startCreateTaskForResult(fragment: Fragment, requestCode: Int, createTaskActivityModel: CreateTaskModelSealed) {
        // The fragment must be attached, or context!! throws; the result returns to the fragment's
        // onActivityResult with requestCode.
        fragment.startActivityForResult(CreateTaskActivity.createIntent(fragment.context!!, createTaskActivityModel), requestCode)
    }

    fun openMediaDetails(ctx: Context, mediaItemModel: MediaItemModel) {
        MediaDetailsActivity.start(ctx, mediaItemModel)
    }

    fun openInstagram(ctx: Context, instagramLink: String) {
        val uri = Uri.parse(instagramLink)
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
        // Pinning the package opens the link in the Instagram app. If that app is not installed,
        // startActivity throws, and the catch retries with an unpinned intent that any viewer,
        // such as a browser, can handle.
        instagramIntent.`package` = "com.instagram.android"
        try {
            ctx.startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    fun openUserDetails(ctx: Context, instaUser: InstaUser) {
        UserDetailsActivity.start(ctx, instaUser)
    }

    fun openILike(ctx: Context) {
        ctx.startActivity(Intent(ctx, ILikeActivity::class.java))
    }
}

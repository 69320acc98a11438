/*
 * Shows one button that starts a followers task for one InstaUser. On each tap a new TaskChecker
 * checks points for the followers task type. If there are enough, Navigator opens task creation
 * for the user; otherwise the checker shows its dialog. The factory sets the user, and the
 * withSavedState and restoreState pair keeps it across re-creation under its own key.
 */
package ru.quadaro.likeme.modules.create_task.tabs

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.helper.TaskChecker

class AddFollowersFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_add_followers

    companion object Factory {
        fun create(instaUser: InstaUser): AddFollowersFragment {
            val fragment = AddFollowersFragment()
            fragment.instaUser = instaUser
            return fragment
        }
    }

    private lateinit var instaUser: InstaUser
    /**
     * This key is distinct from the one CreateTaskTabsFragment uses for the same user.
     */
    private val userKey = "KEY_ADD_FOLLOWERS_INSTA_USER"

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // Throws if the key is missing, because a null result cannot be cast to the non-null
        // InstaUser.
        instaUser = bundle.getSerializable(userKey) as InstaUser
    }

    override fun onViewReady(bundle: Bundle?) {
        view!!.findViewById<AppCompatButton>(R.id.fragment_add_followers_btn).setOnClickListener {
            createFollowersTask()
        }
    }

    /** Opens task creation when allowed, otherwise shows the restriction */
    private fun createFollowersTask() {
        // A fresh checker is built on each tap, and both branches use the same task type.
        TaskChecker().let {
            if (it.hasEnoughPoints(Task.getTypeFollowers())) {
                // context!! throws if the click arrives while the fragment has no context.
                Navigator.openCreateTaskForUser(ctx = context!!, instaUser = instaUser)
            } else {
                it.showDialog(context!!, Task.getTypeFollowers())
            }
        }
    }

    override fun withSavedState(bundle: Bundle): Bundle {
        // The user is put in before super is called, so the base class receives a bundle that
        // already holds it.
        bundle.putSerializable(userKey, instaUser)
        return super.withSavedState(bundle)
    }
}

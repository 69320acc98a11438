/*
 * Row model for one InstaUser. It exposes name, full name and picture, turning nulls into empty
 * strings. On click it either warns that the account is closed or opens the user's details.
 */
package ru.quadaro.likeme.modules.create_task.tabs.search.model

import android.content.Context
import android.view.View

import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.dialog.MessageDialog

class InstaUserItem(private val instaUser: InstaUser) {

    val name: String = instaUser.name ?: ""
    val fullName: String = instaUser.fullName ?: ""
    val picture: String = instaUser.picture ?: ""

    fun getItemId() = instaUser.hashCode().toLong()

    fun onClick(view: View) {
        // An unknown privacy flag counts as closed, so a null value shows the dialog instead of
        // opening the profile.
        val closedAccount = instaUser.isPrivateACc ?: true
        if (closedAccount)
            showClosedAccountDialog(view.context!!)
        else
            openProfile(view.context!!)
    }

    private fun showClosedAccountDialog(context: Context) {
        val title = context.getString(R.string.oops)
        val message = context.getString(R.string.error_account_is_closed_to_create_task_for_friend)
        MessageDialog(context, title, message).show()
    }

    private fun openProfile(context: Context) {
        Navigator.openUserDetails(context, instaUser)
    }
}

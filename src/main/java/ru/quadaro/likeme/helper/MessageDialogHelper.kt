package ru.quadaro.likeme.helper

import android.content.Context
import android.support.design.widget.Snackbar
import android.view.View
import ru.quadaro.likeme.base.dialog.MessageDialog

/**
 * One-text message dialogs and the snackbar with an action.
 */
object MessageDialogHelper {

    fun showMessage(ctx: Context, text: String) {
        MessageDialog(ctx, null, text).show()
    }

    /**
     * The caller shows the returned snackbar.
     */
    fun showSnackbar(view: View, text: String, actionText: String, action: () -> Unit, duration: Int): Snackbar =
            Snackbar.make(view, text, duration).setAction(actionText) { action() }
}

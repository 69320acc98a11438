package ru.quadaro.likeme.helper

import android.content.Context
import android.support.design.widget.Snackbar
import android.view.View
import ru.quadaro.likeme.base.dialog.MessageDialog

/**
 * One-text message dialogs (showDialog, show, showError and showMessageDialog are the names
 * callers use for showMessage) and the snackbar with an action.
 */
object DialogHelper2 {

    fun showMessage(ctx: Context, text: String) {
        MessageDialog(ctx, null, text).show()
    }

    fun showDialog(ctx: Context, text: String) = showMessage(ctx, text)

    fun show(ctx: Context, text: String) = showMessage(ctx, text)

    fun showError(ctx: Context, text: String) = showMessage(ctx, text)

    fun showMessageDialog(ctx: Context, text: String) = showMessage(ctx, text)

    /**
     * The caller shows the returned snackbar.
     */
    fun showSnackbar(view: View, text: String, actionText: String, action: () -> Unit, duration: Int): Snackbar =
            Snackbar.make(view, text, duration).setAction(actionText) { action() }
}

/*
 * Builds and shows AlertDialogs. Plain messages get a cancelable dialog whose OK button only
 * closes it. Confirmations go through showDialog, which builds a non-cancelable dialog with
 * optional button actions and an optional negative button.
 */
package ru.quadaro.likeme.helper

import android.content.Context
import android.support.v7.app.AlertDialog
import ru.quadaro.likeme.R

object DialogHelper {

    fun showMessage(ctx: Context, title: String, msg: String) {
        AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ResourceHelper.StringResolver.getString(R.string.ok), null)
                .create()
                .show()
    }

    fun showConfirmDialog(ctx: Context, title: String, msg: String, posBtnText: String, posBtnAction: () -> Unit) {
        showDialog(ctx, title, msg, posBtnText, posBtnAction, null, null)
    }

    fun showDialog(ctx: Context, title: String, msg: String, posBtnText: String, posBtnAction: (() -> Unit)?,
                   negBtnText: String? = null, negBtnAction: (() -> Unit)? = null) {

        // Not cancelable, so the user must choose a button; a null posBtnAction still closes the
        // dialog.
        val builder = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(posBtnText) { dialog, which -> posBtnAction?.invoke() }

        // A negative button appears only when negBtnText is given; an action passed without text
        // is ignored.
        if (negBtnText != null)
            builder.setNegativeButton(negBtnText) { dialog, which ->
                negBtnAction?.invoke()
            }

        builder.create()
                .show()
    }

}

package ru.quadaro.likeme.helper

import android.content.Context
import android.support.v7.app.AlertDialog
import ru.quadaro.likeme.R

object DialogHelper {

    fun showMessage(ctx: Context, title: String, msg: String) {
        AlertDialog.Builder(ctx)
                .a(title)
                .b(msg)
                .a(ResourceHelper.StringResolver.getString(R.string.ok), null)
                .b()
                .show()
    }

    fun showConfirmDialog(ctx: Context, title: String, msg: String, posBtnText: String, posBtnAction: () -> Unit) {
        // Null negative text leaves the dialog with a single button.
        showDialog(ctx, title, msg, posBtnText, posBtnAction, null, null)
    }

    /**
     * posBtnAction may be null; the click then runs nothing from this helper.
     */
    fun showDialog(ctx: Context, title: String, msg: String, posBtnText: String, posBtnAction: (() -> Unit)?,
                   negBtnText: String? = null, negBtnAction: (() -> Unit)? = null) {

        val builder = AlertDialog.Builder(ctx)
                .a(title)
                .a(false)
                .b(msg)
                .a(posBtnText) { dialog, which -> posBtnAction?.invoke() }

        // The negative button is added whenever its text is given, even if negBtnAction is null.
        if (negBtnText != null)
            builder.b(negBtnText) { dialog, which ->
                negBtnAction?.invoke()
            }

        builder.b()
                .show()
    }

}

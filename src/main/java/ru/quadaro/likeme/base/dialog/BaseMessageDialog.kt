/*
 * Shows a non-cancelable message dialog whose title and message come from subclass hooks, while
 * button labels and actions come from the caller, the positive label defaulting to the ok string.
 * A non-null title goes through toSpannable, which subclasses can override to style it.
 */
package ru.quadaro.likeme.base.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.SpannableString

import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

abstract class BaseMessageDialog(private val context: Context) {

  fun show(
      posBtnText: String = ResourceHelper.getString(R.string.ok),
      posBtnClickAction: (() -> Unit)? = null,
      negBtnText: String? = null,
      negBtnClickAction: (() -> Unit)? = null) {

    val builder = AlertDialog.Builder(context)

    // set title if needed
    if (getTitle() != null) {
      builder.setTitle(toSpannable(getTitle()!!))
    }

    // set other params
    builder.setMessage(getMessage())
        .setNegativeButton(negBtnText) { dialog, which ->
          negBtnClickAction?.let { it() }
        }
        .setPositiveButton(posBtnText) { dialog, which ->
          posBtnClickAction?.let { it() }
        }

    // show created dialog
    val dialog = builder.create()
    // Colours are applied on show, since the dialog's buttons are only available from then on.
    dialog.setOnShowListener {
      dialog.setButtonsTextColor(R.color.colorPrimary)
    }
    dialog.setCancelable(false)
    dialog.show()
  }

  protected abstract fun getTitle(): String?

  protected abstract fun getMessage(): String

  protected open fun toSpannable(title: String): SpannableString {
    return SpannableString(title)
  }
}

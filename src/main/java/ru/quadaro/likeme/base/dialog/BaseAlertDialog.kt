/*
 * Builds and shows a non-cancelable alert whose title, message and button labels come from
 * subclass hooks, with the positive action required and the negative one optional. The negative
 * button is added only when hasNegativeButton returns true, and getNegativeButtonRes must then
 * return non-null or the !! throws. Button colours are set in the show listener, because getButton
 * returns the buttons only once the dialog is shown.
 */
package ru.quadaro.likeme.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.Button

import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

abstract class BaseAlertDialog(private val context: Context) {

  fun show(posBtnClickAction: () -> Unit, negBtnClickAction: (() -> Unit)? = null) {
    AlertDialog.Builder(context)
        .setTitle(getTitleRes())
        .setMessage(getMessage())
        .setPositiveButton(getPositiveButtonRes()) { dialog, which ->
          run(posBtnClickAction)
        }
        // set negative button only if needed
        .let {
          if (hasNegativeButton()) {
            it.setNegativeButton(getNegativeButtonRes()!!) { dialog, which ->
              negBtnClickAction?.let { it() }
            }
          }
          it
        }
        .create()
        .let { dialog ->

          dialog.setOnShowListener(DialogInterface.OnShowListener {
            tintButtons(dialog)
          })
          // The back button won't close it, so the user has to press one of the buttons.
          dialog.setCancelable(false)
          dialog.show()
        }
  }

  private fun tintButtons(dialog: AlertDialog?) {
    val posBtn: Button? = dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
    val negBtn: Button? = dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
    val textColor = ResourceHelper.getColor(R.color.colorPrimary)
    posBtn?.let { it.setTextColor(textColor) }
    negBtn?.let { it.setTextColor(textColor) }
  }

  protected abstract fun getTitleRes(): Int

  protected abstract fun getMessage(): String

  protected abstract fun getPositiveButtonRes(): Int

  protected abstract fun getNegativeButtonRes(): Int?

  protected abstract fun hasNegativeButton(): Boolean
}

/*
 * Resolves a colour resource once and applies it to an alert dialog's positive and negative
 * buttons, skipping any that are null.
 */
package ru.quadaro.likeme.base.dialog

import android.content.DialogInterface
import android.support.v7.app.AlertDialog

import ru.quadaro.likeme.helper.ResourceHelper

fun AlertDialog.setButtonsTextColor(colorRes: Int) {
  val textColor = ResourceHelper.getColor(colorRes)
  this.getButton(DialogInterface.BUTTON_POSITIVE)?.let { it.setTextColor(textColor) }
  this.getButton(DialogInterface.BUTTON_NEGATIVE)?.let { it.setTextColor(textColor) }
}

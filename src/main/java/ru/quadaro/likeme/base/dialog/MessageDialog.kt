/*
 * Concrete message dialog returning the title and text given to its constructor; a null title
 * leaves the dialog untitled.
 */
package ru.quadaro.likeme.base.dialog

import android.content.Context

open class MessageDialog(ctx: Context,
                    private val title: String?,
                    private val text: String): BaseMessageDialog(ctx) {

  override fun getTitle(): String? {
    return title
  }

  override fun getMessage(): String {
    return text
  }

}

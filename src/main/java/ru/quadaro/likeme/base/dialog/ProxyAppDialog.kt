/*
 * Sets up a BaseAlertDialog with a fixed title, a message resolved from resources once at
 * construction, and an OK button. hasNegativeButton reports false and getNegativeButtonRes returns
 * null.
 */
package ru.quadaro.likeme.base.dialog

import android.content.Context
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

class ProxyAppDialog(ctx: Context) : BaseAlertDialog(ctx) {
    override fun getTitleRes(): Int = titleRes
    override fun getMessage(): String = messageText
    override fun getPositiveButtonRes(): Int = positiveButtonRes
    override fun hasNegativeButton(): Boolean = cancelable
    override fun getNegativeButtonRes() = unusedNegativeButton

    private val titleRes = R.string.proxy_app_dialog_title
    private var messageText: String = ResourceHelper.StringResolver.getString(R.string.proxy_app_dialog_text)
    private val positiveButtonRes = R.string.ok
    private val cancelable = false
    private val unusedNegativeButton: Int? = null
}

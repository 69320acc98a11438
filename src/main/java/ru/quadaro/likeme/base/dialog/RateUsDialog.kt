/*
 * Sets up a BaseAlertDialog asking the user to rate the app, with title, message and positive
 * label from resources. It reports a negative button, labelled "later".
 */
package ru.quadaro.likeme.base.dialog

import android.content.Context
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

class RateUsDialog(ctx: Context) : BaseAlertDialog(ctx) {
    override fun getTitleRes(): Int {
        return titleRes
    }

    override fun getMessage(): String {
        return messageText
    }

    override fun getPositiveButtonRes(): Int = positiveButtonRes
    override fun hasNegativeButton(): Boolean = cancelable
    override fun getNegativeButtonRes(): Int? = laterButtonRes

    /**
     * Feeds hasNegativeButton, so true here is what turns on the later button.
     */
    private val cancelable = true
    private val titleRes = R.string.rate_us_title
    private val messageText: String = ResourceHelper.StringResolver.getString(R.string.rate_us_msg)
    private val positiveButtonRes = R.string.rate_us_btn_pos
    private val laterButtonRes = R.string.rate_us_btn_later
}

/*
 * Lets a screen show a progress indicator and hide it, optionally passing text.
 */
package ru.quadaro.likeme.base

interface ProgressView {

    fun showProgress()

    fun hideProgressDialog(text: String? = null)

}

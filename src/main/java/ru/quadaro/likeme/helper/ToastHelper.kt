package ru.quadaro.likeme.helper

import android.widget.Toast
import ru.quadaro.data.DataModule

/**
 * Short toasts through the application context, so callers need no activity.
 */
object ToastHelper {

    fun show(text: String?) {
        Toast.makeText(DataModule.context!!, text, Toast.LENGTH_SHORT).show()
    }

    fun showToast(res: Int) = show(ResourceHelper.getString(res))
}

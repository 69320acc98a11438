/*
 * Button that swaps its typeface for a Roboto font loaded from the app's assets during
 * construction.
 */
package ru.quadaro.likeme.extension

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class RobotoButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    init {
        applyRobotoFont(context)
    }

    private fun applyRobotoFont(context: Context) {
        // The layout editor preview skips the asset loading.
        if (isInEditMode) return
        typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
    }

}

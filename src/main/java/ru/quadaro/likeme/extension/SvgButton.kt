/*
 * Button that reads an icon and a tint from its SvgButton XML attributes, with colorPrimary as the
 * default tint. If an icon is given, it loads it as a VectorDrawableCompat through ResourceHelper,
 * tints it with the resolved color state list and places it on the left side at its intrinsic
 * size.
 */
package ru.quadaro.likeme.extension

import android.content.Context
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import ru.quadaro.likeme.AppConfig
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

class SvgButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    init {
        readStyledAttributes(attrs)
    }

    private fun readStyledAttributes(set: AttributeSet) {
        // Indices 0 and 1 follow the attribute order in R.styleable.SvgButton.
        val ta = context.obtainStyledAttributes(set, R.styleable.SvgButton)
        val iconResId = ta.getResourceId(R.styleable.SvgButton_svgIcon, AppConfig.noValue)
        val iconTintResId = ta.getResourceId(R.styleable.SvgButton_svgTint, R.color.colorPrimary)
        ta.recycle()

        // AppConfig.noValue is the default returned for a missing svgIcon, so in that case the
        // button keeps no icon.
        if (iconResId == AppConfig.noValue) return

        applyIconDrawable(iconResId, iconTintResId)
    }

    private fun applyIconDrawable(iconResId: Int, tintColorResId: Int) {
        val iconDrawable: VectorDrawableCompat? = ResourceHelper.StringResolver.getVectorDrawable(context, iconResId)
        // A null drawable leaves the button without an icon.
        iconDrawable?.let {
            val states = ResourceHelper.StringResolver.getColorStateList(tintColorResId, context)
            it.setTintList(states)
            setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }
    }

}

/*
 * Tints a drawable by multiplying its pixels with a colour resource resolved through the given
 * context.
 */
package ru.quadaro.likeme.binding

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

fun Drawable.tint(context: Context, colorRes: Int) {
  setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.MULTIPLY)
}

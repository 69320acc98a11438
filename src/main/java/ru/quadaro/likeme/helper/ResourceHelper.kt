package ru.quadaro.likeme.helper

import android.content.Context
import android.content.res.ColorStateList
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import ru.quadaro.data.DataModule

/**
 * Resources through the application context that MainApp stores in DataModule. StringResolver is
 * the name some callers reach the same lookups by.
 */
object ResourceHelper {

    fun getContext(): Context = DataModule.context!!

    fun getString(res: Int): String = getContext().getString(res)

    fun getColor(res: Int): Int = ContextCompat.getColor(getContext(), res)

    fun getQuantityString(res: Int, quantity: Int, vararg args: Any): String =
            getContext().resources.getQuantityString(res, quantity, *args)

    /**
     * The icons are vector drawables; null when the resource is not one.
     */
    fun getDrawable(ctx: Context, res: Int): VectorDrawableCompat? = VectorDrawableCompat.create(ctx.resources, res, ctx.theme)

    /**
     * The manifest's versionCode, kept in DataModule.appVersion.
     */
    fun getAppVersion(ctx: Context): Int = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode

    object StringResolver {

        @JvmStatic
        fun getString(res: Int): String = ResourceHelper.getString(res)

        fun resolve(res: Int): String = ResourceHelper.getString(res)

        fun getLong(res: Int): Long = getContext().resources.getInteger(res).toLong()

        fun getVectorDrawable(ctx: Context, res: Int): VectorDrawableCompat? = getDrawable(ctx, res)

        fun getColorStateList(res: Int, ctx: Context): ColorStateList? = AppCompatResources.getColorStateList(ctx, res)
    }
}

/*
 * Replaces a container's content with a fragment in one committed transaction, fading and added to
 * the back stack by default so that Back reverses it.
 */
package ru.quadaro.likeme.helper

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import ru.quadaro.likeme.R

object FragmentHelper {

    enum class Animation {
        SLIDE_UP,
        SLIDE_DOWN,
        SLIDE_LEFT,
        SLIDE_RIGHT,
        FADE,
        SLIDE_LEFT_FADE,
        PUSH_UP
    }

    fun replaceFragment(fm: FragmentManager, containerId: Int, fragment: Fragment, anim: Animation = Animation.FADE, addToBackStack: Boolean = true) {
        val ft = fm.beginTransaction()

        applyAnimation(ft, anim)

        if (addToBackStack) ft.addToBackStack(null)

        ft.replace(containerId, fragment).commit()
    }

    private fun applyAnimation(ft: FragmentTransaction, animation: Animation?) {
        animation ?: return

        // SLIDE_UP sets no animations; every other value uses the fade pair for enter, exit, pop
        // enter and pop exit.
        when (animation) {
            FragmentHelper.Animation.SLIDE_UP -> {
            }

            else -> ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        }
    }

}

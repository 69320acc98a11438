/*
 * The calls MainPresenter makes back into its screen: context, fragment display, header data,
 * login redirect, messages and drawer menu lookup by position or id.
 */
package ru.quadaro.likeme.modules.main

import android.content.Context
import android.support.v4.app.Fragment
import android.view.MenuItem

import ru.quadaro.data.modules.insta_old.user.model.InstaUser

interface MainView {

    fun getContext(): Context

    fun showFragment(fragment: Fragment)

    fun updateUserInfo(instaUser: InstaUser, points: Float)

    fun navigateToLogin()

    fun showMessage(msg: String)

    fun getMenuItem(position: Int): MenuItem

    fun findMenuItem(menuItemId: Int): MenuItem

}

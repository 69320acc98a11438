/*
 * Serializable data record for a user, in which every field is optional and defaults to null.
 */
package ru.quadaro.data.modules.insta_old.user.model

import java.io.Serializable

data class InstaUser(
        val id: String? = null,
        val name: String? = null,
        val picture: String? = null,
        val fullName: String? = null,
        val isPrivateACc: Boolean? = null): Serializable

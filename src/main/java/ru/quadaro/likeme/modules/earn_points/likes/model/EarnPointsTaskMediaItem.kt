/*
 * Serializable value holding one earn-points task's media: type, links, media id, display height,
 * real size and title.
 */
package ru.quadaro.likeme.modules.earn_points.likes.model

import java.io.Serializable

data class EarnPointsTaskMediaItem(
    val type: String,
    val instagramLink: String,
    val previewLink: String,
    val mediaId: String,
    val heightPixels: Int,
    val realWidth: Int,
    val realHeight: Int,
    val title: String
) : Serializable

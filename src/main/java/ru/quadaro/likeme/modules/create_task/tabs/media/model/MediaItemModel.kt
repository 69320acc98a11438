/*
 * Holds the display data of one media item; being Serializable lets it travel as an Intent extra
 * and in saved state.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media.model

import java.io.Serializable

data class MediaItemModel(
        val timestamp: Long,
        val instagramLink: String,
        val previewLink: String,
        val mediaId: String,
        val heightPixels: Int,
        val realWidth: Int,
        val realHeight: Int,
        val title: String,
        val likes: Int,
        val date: String) : Serializable

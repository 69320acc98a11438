/*
 * Holds one media post. Every field is nullable and defaults to null, so partial data builds fine,
 * and equality compares all fields.
 */
package ru.quadaro.data.modules.media

data class MediaItem(
        val id : String? = null,
        val caption : String? = null,
        val likesCount: Int? = null,
        val link : String? = null,
        val createdTime : Long? = null,
        val imageUrl : String? = null,
        val width : Int? = null,
        val height : Int? = null
)

package ru.quadaro.likeme.helper

/**
 * Sizes media previews shown across the screen width.
 */
object MediaHelper {

    /**
     * The height in pixels of a width x height image scaled to the screen width, e.g. 1080 wide
     * for 1080x1350 gives 1350. A zero width gives a square.
     */
    fun calculateHeightPixels(width: Int, height: Int): Int {
        val screenWidth = ResourceHelper.getContext().resources.displayMetrics.widthPixels
        return if (width > 0) screenWidth * height / width else screenWidth
    }
}

package unnamed

/** Sizes of a feed detail's images. */
object ImageSizeUtils {
    /** The shown height, no taller than the limit. */
    fun limitHeight(height: Int, maxHeight: Int): Int = height.coerceAtMost(maxHeight)
}

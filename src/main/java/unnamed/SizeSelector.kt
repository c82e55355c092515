package unnamed

import android.util.Size

/**
 * Picks the camera's recording and preview sizes. 16:9 comes first (the oval sizes are given for
 * 16:9 and 4:3 video), then 4:3, then the larger size; nothing wider than 1280 is recorded.
 */
object SizeSelector {

    private const val MAX_VIDEO_SIDE = 1280

    private val preference = compareBy<Size>(
        { it.width * 9 == it.height * 16 },
        { it.width * 3 == it.height * 4 },
        { it.width * it.height }
    )

    fun selectVideoSize(sizes: Array<Size>): Size =
        sizes.filter { maxOf(it.width, it.height) <= MAX_VIDEO_SIDE }.maxWithOrNull(preference)
            ?: sizes.minByOrNull { it.width * it.height }!!

    /**
     * The best size that fits the display (both given in sensor orientation), else the smallest.
     */
    fun selectPreviewSize(sizes: Array<Size>, displayWidth: Int, displayHeight: Int): Size =
        sizes.filter { it.width <= displayWidth && it.height <= displayHeight }.maxWithOrNull(preference)
            ?: sizes.minByOrNull { it.width * it.height }!!
}

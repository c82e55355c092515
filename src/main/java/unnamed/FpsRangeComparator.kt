/*
 * Orders IntPoint ranges by lower bound, then upper bound on ties, so [15,30] sorts before
 * [15,60], then [30,30].
 */
package unnamed

internal object FpsRangeComparator: Comparator<IntPoint> {
    override fun compare(
        fpsRange1: IntPoint,
        fpsRange2: IntPoint
    ): Int {
        val lowerFpsComparison = fpsRange1.lower().compareTo(fpsRange2.lower())
        return if (lowerFpsComparison == 0) {
            fpsRange1.upper().compareTo(fpsRange2.upper())
        } else {
            lowerFpsComparison
        }
    }
}

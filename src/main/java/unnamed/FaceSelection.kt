/*
 * Builds face selectors that each pick the maximum under FpsRangeComparator, either over all faces
 * or only visible or only hidden ones; the preferred selector combines the hidden and visible
 * selectors through withFallback, hidden first.
 */
package unnamed

val largestVisibleFace: (Iterable<IntPoint>) -> IntPoint?
    get() = SelectorCombinators.filtered(largestFace) { it.isVisible() }

val preferredFace: (Iterable<IntPoint>) -> IntPoint?
    get() = SelectorCombinators.withFallback(largestHiddenFace, largestVisibleFace)

val largestHiddenFace: (Iterable<IntPoint>) -> IntPoint?
    get() = SelectorCombinators.filtered(largestFace) { !it.isVisible() }

/**
 * maxWithOrNull yields null for an empty iterable, and every read of this getter creates a fresh
 * lambda.
 */
val largestFace: (Iterable<IntPoint>) -> IntPoint?
    get() = { it.maxWithOrNull(FpsRangeComparator) }

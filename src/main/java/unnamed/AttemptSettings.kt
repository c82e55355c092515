package unnamed

/**
 * Attempt limits of the liveness screen: per action and for all actions together.
 */
data class AttemptSettings(val singleCount: Int, val commonCount: Int)

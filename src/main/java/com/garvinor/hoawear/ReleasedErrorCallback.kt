package com.garvinor.hoawear

/**
 * Reports that the helper has already been released when a receiver registration is requested.
 */
internal class ReleasedErrorCallback(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Uses code -1001, the same code as ReleasedSendError, so callers can handle both release
        // cases alike.
        onError(RELEASED_MESSAGE, -1001)
    }

    private companion object {
        const val RELEASED_MESSAGE = "WearEngineHelper has been released"
    }
}

package com.garvinor.hoawear

/**
 * Error callback fired when a file send is attempted after the helper has been released.
 */
internal class ReleasedSendError(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Uses the same message and code -1001 as ReleasedErrorCallback, but for the send path.
        onError("WearEngineHelper has been released", -1001)
    }
}

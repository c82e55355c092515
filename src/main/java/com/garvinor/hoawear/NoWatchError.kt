package com.garvinor.hoawear

/**
 * Error callback fired when a file send is attempted but no watch is currently connected.
 */
internal class NoWatchError(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Uses the same message and code 16 that ReceiverRegistration reports when no watch is
        // connected.
        onError("No connected watch found", 16)
    }
}

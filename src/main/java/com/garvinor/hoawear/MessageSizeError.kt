/*
 * Deferred callback reporting a message above the 1024-byte limit for lite devices, code -1003.
 */
package com.garvinor.hoawear

internal class MessageSizeError(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError(
            "Message size exceeds the 1024 byte limit for lite devices",
            -1003,
        )
    }
}

/*
 * Deferred callback reporting a large message over the 4096-byte limit, using code -1003.
 */
package com.garvinor.hoawear

internal class LargeMessageSizeError(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError(
            "Large message size exceeds the 4096 byte limit",
            -1003,
        )
    }
}

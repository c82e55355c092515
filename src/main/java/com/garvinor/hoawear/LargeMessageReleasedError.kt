/*
 * Deferred callback reporting, with code -1001, that the helper was already released.
 */
package com.garvinor.hoawear

internal class LargeMessageReleasedError(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError("WearEngineHelper has been released", -1001)
    }
}

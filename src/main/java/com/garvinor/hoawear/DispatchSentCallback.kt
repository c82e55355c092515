/*
 * Wraps onSuccess as a no-argument function that only forwards the call.
 */
package com.garvinor.hoawear

internal class DispatchSentCallback(private val onSuccess: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onSuccess()
    }
}

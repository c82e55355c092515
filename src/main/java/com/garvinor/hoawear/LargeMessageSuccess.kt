/*
 * Deferred no-argument wrapper that only calls onSuccess when invoked.
 */
package com.garvinor.hoawear

internal class LargeMessageSuccess(
    private val onSuccess: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSuccess()
    }
}

/*
 * Reports to onError that no connected watch was found, with fixed code 16.
 */
package com.garvinor.hoawear

internal class DispatchNoWatchError(private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onError("No connected watch found", 16)
    }
}

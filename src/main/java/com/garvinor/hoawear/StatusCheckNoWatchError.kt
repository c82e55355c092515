/*
 * Reports to onError that no connected watch was found, using code 16.
 */
package com.garvinor.hoawear

internal class StatusCheckNoWatchError(private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onError("No connected watch found", 16)
    }
}

/*
 * Adapts a Boolean callback to a coroutine by resuming the held continuation with that value.
 */
package com.garvinor.hoawear

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ConnectedWatchResumer(private val continuation: CancellableContinuation<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        continuation.resume(result)
    }
}

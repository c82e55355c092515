/*
 * Turns an error callback into cancellation of the held continuation, using a WearEngineError that
 * carries the message and code.
 */
package com.garvinor.hoawear

import kotlinx.coroutines.CancellableContinuation

internal class WatchAppInstalledCanceller(private val continuation: CancellableContinuation<Boolean>) : Function2<String, Int, Unit> {
    override fun invoke(errorMessage: String, errorCode: Int) {
        continuation.cancel(WearEngineHelper.WearEngineError(errorMessage, errorCode))
    }
}

/*
 * Resumes the held continuation with the Boolean it is invoked with, so the suspended caller
 * receives that result.
 */
package com.garvinor.hoawear

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class PermissionResultResumer(private val continuation: CancellableContinuation<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        continuation.resume(result)
    }
}

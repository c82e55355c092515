/*
 * Resumes the held continuation with the installed flag, completing the suspended call with that
 * Boolean.
 */
package com.garvinor.hoawear

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class WatchAppInstalledResumer(private val continuation: CancellableContinuation<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(installed: Boolean) {
        continuation.resume(installed)
    }
}

/*
 * Deferred callback that turns a captured temp-file exception into an error message and code
 * through the helper, with fixed fallback text.
 */
package com.garvinor.hoawear

import java.lang.Exception

internal class LargeMessageTempFileError(
    private val onError: (String, Int) -> Unit,
    private val helper: WearEngineHelper,
    private val e: Exception,
) : () -> Unit {
    override fun invoke() {
        onError(
            helper.getErrorMessage(e, "Failed to create temporary file"),
            helper.getErrorCode(e),
        )
    }
}

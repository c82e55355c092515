/*
 * Reports a send exception to onError with the message and code the helper derives from e, given a
 * send-failure fallback text.
 */
package com.garvinor.hoawear

internal class DispatchExceptionError(private val onError: (String, Int) -> Unit, private val helper: WearEngineHelper, private val e: Exception) : Function0<Unit> {
    override fun invoke() {
        onError(
            helper.getErrorMessage(e, "Failed to send message"),
            helper.getErrorCode(e)
        )
    }
}

/*
 * Reports a failed send, putting the helper's description of code in the message and passing code
 * itself.
 */
package com.garvinor.hoawear

internal class DispatchSendFailedError(private val onError: (String, Int) -> Unit, private val helper: WearEngineHelper, private val code: Int) : Function0<Unit> {
    override fun invoke() {
        onError("Failed to send message: ${helper.getErrorDescription(code)}", code)
    }
}

/*
 * Reports a failed watch-app check, putting the helper's description of resultCode in the message
 * and passing resultCode itself.
 */
package com.garvinor.hoawear

internal class WatchAppCheckFailedError(private val onError: (String, Int) -> Unit, private val helper: WearEngineHelper, private val resultCode: Int) : Function0<Unit> {
    override fun invoke() {
        onError("Watch app check failed: ${helper.getErrorDescription(resultCode)}", resultCode)
    }
}

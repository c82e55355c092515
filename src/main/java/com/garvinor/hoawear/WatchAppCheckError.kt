/*
 * Reports a watch-app check exception to onError with the message and code the helper derives from
 * e.
 */
package com.garvinor.hoawear

internal class WatchAppCheckError(private val onError: (String, Int) -> Unit, private val helper: WearEngineHelper, private val e: Exception) : Function0<Unit> {
    override fun invoke() {
        onError(
            helper.getErrorMessage(e, "Error checking watch app status"),
            helper.getErrorCode(e)
        )
    }
}

/*
 * Reports a device-information failure to onError with the message and code the helper derives
 * from e, giving a device-information text as the fallback argument.
 */
package com.garvinor.hoawear

internal class DeviceInfoError(
    private val onError: (String, Int) -> Unit,
    private val helper: WearEngineHelper,
    private val e: Exception
) : Function0<Unit> {
    override fun invoke() {
        onError(
            helper.getErrorMessage(e, "Error accessing device information"),
            helper.getErrorCode(e)
        )
    }
}

/*
 * Reports a device-list failure to onError with the message and code the helper derives from e,
 * passing a text that points to Huawei Health as the fallback argument.
 */
package com.garvinor.hoawear

internal class DeviceListError(
    private val onError: (String, Int) -> Unit,
    private val helper: WearEngineHelper,
    private val e: Exception
) : Function0<Unit> {
    override fun invoke() {
        onError(
            helper.getErrorMessage(e, "Failed to get connected devices. Please check Huawei Health app."),
            helper.getErrorCode(e)
        )
    }
}

/*
 * When invoked, passes the device to onDeviceConnected as a "name (model)" label, then runs
 * onSuccess.
 */
package com.garvinor.hoawear

import com.huawei.wearengine.device.Device

internal class DeviceConnectedCallback(
    private val onDeviceConnected: (String) -> Unit,
    private val device: Device,
    private val onSuccess: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onDeviceConnected("${device.name} (${device.model})")
        onSuccess()
    }
}

/*
 * Reports a missing connected watch to onError with code 16, the same code DispatchNoWatchError
 * uses.
 */
package com.garvinor.hoawear

internal class NoConnectedDeviceError(private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onError("No connected watch found. Please ensure your Huawei watch is connected.", 16)
    }
}

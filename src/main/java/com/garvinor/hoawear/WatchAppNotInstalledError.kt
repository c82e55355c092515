/*
 * Reports to onError that the watch app is not installed, using code 200.
 */
package com.garvinor.hoawear

internal class WatchAppNotInstalledError(private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onError("Watch app is not installed. Please install the companion app on your watch.", 200)
    }
}

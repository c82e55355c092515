/*
 * Reports to onError that the watch app is installed but not running, using code 201.
 */
package com.garvinor.hoawear

internal class WatchAppNotRunningError(private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onError("Watch app is installed but not running. Please start the app on your watch.", 201)
    }
}

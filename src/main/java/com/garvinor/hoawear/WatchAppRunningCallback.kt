/*
 * Wraps onAppRunning as a no-argument function that only calls it.
 */
package com.garvinor.hoawear

internal class WatchAppRunningCallback(private val onAppRunning: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onAppRunning()
    }
}

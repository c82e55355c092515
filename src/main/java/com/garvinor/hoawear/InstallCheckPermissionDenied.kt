/*
 * Reports that permissions were not granted to onError with fixed code 7.
 */
package com.garvinor.hoawear

internal class InstallCheckPermissionDenied(private val onError: (String, Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onError("Permissions not granted", 7)
    }
}

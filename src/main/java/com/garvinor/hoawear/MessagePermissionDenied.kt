/*
 * Deferred callback reporting missing permissions to onError with code 7.
 */
package com.garvinor.hoawear

internal class MessagePermissionDenied(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError("Permissions not granted", 7)
    }
}

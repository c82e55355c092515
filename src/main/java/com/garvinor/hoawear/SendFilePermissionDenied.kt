/*
 * Deferred callback reporting missing permissions for a file send, with code 7.
 */
package com.garvinor.hoawear

internal class SendFilePermissionDenied(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError("Permissions not granted", 7)
    }
}

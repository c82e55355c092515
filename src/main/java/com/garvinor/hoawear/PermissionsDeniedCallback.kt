package com.garvinor.hoawear

/**
 * Reports that the required permissions were not granted, delivered via [onError] with code 7.
 */
internal class PermissionsDeniedCallback(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Always reports the fixed code 7. Nothing from the permission request is passed on.
        onError(
            "Permissions not granted",
            7,
        )
    }
}

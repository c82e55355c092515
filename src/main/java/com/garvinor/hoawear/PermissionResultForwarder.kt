/*
 * Forwards a permission result unchanged to onPermissionResult, adapting the lambda to a
 * Function1.
 */
package com.garvinor.hoawear

internal class PermissionResultForwarder(private val onPermissionResult: (Boolean) -> Unit) : Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        onPermissionResult(granted)
    }
}

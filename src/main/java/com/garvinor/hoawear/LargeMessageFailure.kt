/*
 * Deferred callback that passes a captured error message and code unchanged to onError.
 */
package com.garvinor.hoawear

internal class LargeMessageFailure(
    private val onError: (String, Int) -> Unit,
    private val errorMsg: String,
    private val errorCode: Int,
) : () -> Unit {
    override fun invoke() {
        onError(errorMsg, errorCode)
    }
}

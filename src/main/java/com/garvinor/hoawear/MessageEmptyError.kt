/*
 * Deferred callback reporting an empty message to onError with code -1002.
 */
package com.garvinor.hoawear

internal class MessageEmptyError(
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError("Message data cannot be empty", -1002)
    }
}

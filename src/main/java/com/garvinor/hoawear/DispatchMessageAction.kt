/*
 * Packages one message send as a deferred no-argument function; invoking it hands the bytes and
 * both callbacks to dispatchMessageToWatch.
 */
package com.garvinor.hoawear

internal class DispatchMessageAction(
    private val helper: WearEngineHelper,
    private val messageBytes: ByteArray,
    private val onSuccess: () -> Unit,
    private val onError: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        helper.dispatchMessageToWatch(messageBytes, onSuccess, onError)
    }
}

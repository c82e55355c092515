/*
 * Wraps a JsonElement callback to count consecutive failures in the shared
 * RetryPolicy.attemptCount: a success resets it to zero, each error adds one and logs the message.
 * The counter is updated before the delegate is called.
 */
package unnamed

import com.google.gson.JsonElement

class JsonResultCallback(private val delegate: Callback<JsonElement>) : Callback<JsonElement> {

    /**
     * Status changes are dropped, not forwarded to the delegate.
     */
    override fun onStatusChanged(messageKey: String) {}

    override fun onSuccess(result: JsonElement) {
        RetryPolicy.attemptCount = 0
        delegate.onSuccess(result)
    }

    override fun onError(error: SdkException) {
        RetryPolicy.attemptCount += 1

        val log = "error by retrieving ABTesting Configuration ${error.message}"
        AppLogger.logTagged("OzLivenessSDK", log)
        delegate.onError(error)
    }
}

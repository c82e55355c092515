package unnamed

import java.util.concurrent.BlockingQueue

/**
 * Hands the outcome of a telemetry post to the waiting sender thread: true on success.
 */
class TelemetryPostCallback(private val queue: BlockingQueue<Boolean>) : Callback<Unit> {
    override fun onSuccess(result: Unit) {
        queue.offer(true)
    }

    override fun onError(error: SdkException) {
        queue.offer(false)
    }
}

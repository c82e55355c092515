package unnamed

import com.google.gson.JsonElement

class RetryPolicy {

    fun scheduleRequest(and: Boolean, listener: Callback<JsonElement>): Cancelable {
        var i = 0
        // attemptCount is shared through the companion object and is never incremented here;
        // passing true restarts the backoff from zero.
        if (and) {
            attemptCount = 0
        }
        // Fibonacci number of the current attempt count, used as the backoff multiplier
        var remaining = attemptCount
        var next = 1
        while (remaining != 0) {
            if (remaining == 1) {
                i = next
                break
            }
            remaining--
            val previous = next
            next = i + next
            i = previous
        }
        // Delay is 500 ms times the Fibonacci number, capped at 30 s. Counts 0,1,2,3,4 give 0,
        // 500, 500, 1000, 1500 ms.
        return Scheduler.schedule(Math.min((i * 500).toLong(), 30000L)) {
            try {
                LivenessSdk.service.fetchProfile(
                    JsonResultCallback(listener)
                )
            } catch (e: Exception) {
                // A synchronous failure from the fetch is retried once after 1 s; a second one
                // counts as a failed attempt.
                Scheduler.schedule(1000) {
                    try {
                        LivenessSdk.service.fetchProfile(JsonResultCallback(listener))
                    } catch (e: Exception) {
                        JsonResultCallback(listener).onError(SdkException(e.message, e))
                    }
                }
            }
        }
    }

    companion object {
        val instance = RetryPolicy()
        var attemptCount = 0
    }
}

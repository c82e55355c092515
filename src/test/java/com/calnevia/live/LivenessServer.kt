package com.calnevia.live

import android.os.Looper
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.exceptions.PureLiveException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SdkConfig

/**
 * The liveness REST server on 127.0.0.1: answers "METHOD path" (a path ending in "*" answers the
 * paths below it) from a table the test fills, each answer in turn (the last one repeats); records
 * what it gets.
 */
class LivenessServer {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val answers = HashMap<String, ArrayDeque<MockResponse>>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val key = "${request.method} ${request.path}"
                val queue = synchronized(answers) {
                    answers[key] ?: answers.entries.firstOrNull { (k, _) -> k.endsWith("*") && key.startsWith(k.dropLast(1)) }?.value
                } ?: return MockResponse().setResponseCode(404)
                return synchronized(queue) { if (queue.size > 1) queue.removeFirst() else queue.first() }
            }
        }
        server.start()
    }

    fun answer(key: String, vararg bodies: String, status: Int = 200, delayMs: Long = 0) = apply {
        val responses = bodies.map { MockResponse().setResponseCode(status).setBody(it).setHeadersDelay(delayMs, java.util.concurrent.TimeUnit.MILLISECONDS) }
        synchronized(answers) { answers[key] = ArrayDeque(responses) }
    }

    fun requests(key: String) = requests.filter { "${it.method} ${it.path}".startsWith(key) }

    /** Starts the SDK on this test's application and points it at this server. */
    fun startSdk() = apply {
        SdkConfig.appContext = RuntimeEnvironment.getApplication()
        PureLiveLivenessSDK.config.baseURL = server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    class Listener<T : Any> : StatusListener<T> {
        @Volatile var result: T? = null
        @Volatile var error: PureLiveException? = null
        override fun onSuccess(result: T) { this.result = result }
        override fun onError(error: PureLiveException) { this.error = error }
        val done get() = result != null || error != null
    }

    companion object {
        /** Runs the main looper (advancing its clock by [stepMs] a turn) until [condition] holds. */
        fun await(stepMs: Long = 100, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!condition()) {
                if (System.currentTimeMillis() > end) fail("timed out")
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs))
                Thread.sleep(10)
            }
        }
    }
}

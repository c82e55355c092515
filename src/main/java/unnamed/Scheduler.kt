package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs the SDK's tasks: on the main thread (post, postDelayed, schedule) or on a background
 * thread with the result handed back on the main thread (execute).
 */
object Scheduler {
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private val background = Executors.newCachedThreadPool()

    fun post(task: () -> Unit) {
        main.post(task)
    }

    fun postDelayed(delayMs: Long, task: () -> Unit) {
        main.postDelayed(task, delayMs)
    }

    /**
     * Like postDelayed, but the task can be called off until it runs.
     */
    fun schedule(delayMs: Long, task: () -> Unit): Cancelable {
        val runnable = Runnable(task)
        main.postDelayed(runnable, delayMs)
        return Cancelable { main.removeCallbacks(runnable) }
    }

    fun <R> execute(task: () -> R, callback: (R) -> Unit) {
        background.execute {
            val result = task()
            post { callback(result) }
        }
    }
}

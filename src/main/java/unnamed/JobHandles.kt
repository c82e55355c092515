package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts the SDK's suspend requests off the main thread and hands out their cancel handles.
 */
object JobHandles {
    /**
     * Runs block on the main thread, where its result or error goes to callback; the requests in
     * it suspend rather than block.
     */
    fun <T> launchRequest(block: suspend () -> T, callback: Callback<T>?): Cancelable =
        wrap(GlobalScope.launch(Dispatchers.Main) { safeInvoke(callback, block) })

    fun wrap(job: Job): Cancelable = Cancelable { job.cancel() }
}

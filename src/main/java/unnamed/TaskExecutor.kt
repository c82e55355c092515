/*
 * Runs operations on an executor, which by default is single-threaded. Futures of cancellable
 * operations are kept so that cancelPending can stop them. Futures that have finished are pruned
 * on every submit.
 */
package unnamed

import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal class TaskExecutor(
    val executor: ExecutorService = Executors.newSingleThreadExecutor(),
) {

    private val futures = LinkedList<Future<*>>()

    fun removeCompleted() {
        // A future counts as finished once it is done or cancelled.
        futures.removeAll { !it.isPending }
    }

    fun <T> submit(
        operation: Operation<T>,
    ): Future<T> {
        val future = executor.submit(Callable { operation.function() })
        if (operation.cancellable) {
            // Non-cancellable futures are never tracked, so cancelPending leaves them running.
            futures.add(future)
        }
        removeCompleted()
        return future
    }

    fun cancelPending() {
        // Passing true lets running tasks be interrupted. The list is then cleared, including
        // futures that have already finished.
        futures.filter { it.isPending }.forEach { it.cancel(true) }
        futures.clear()
    }

    private val Future<*>.isPending: Boolean
        get() = !isCancelled && !isDone

    data class Operation<T>(
        val cancellable: Boolean = false,
        val function: () -> T,
    )

}

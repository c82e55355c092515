/*
 * Base for named tasks placed in a TaskQueue. A task belongs to at most one queue, and attaching
 * it to the same queue again does nothing.
 */
package unnamed

abstract class QueueTask internal constructor(val name: String, val isDaemon: Boolean = true) {

    var queue: TaskQueue? = null
        private set

    fun attachQueue(queue: TaskQueue) {
        val current = this.queue
        if (current === queue) return
        check(current == null) { "task is in multiple queues" }
        this.queue = queue
    }

    var scheduledTime: Long = -1

    abstract fun computeDelay(): Long

    override fun toString() = name
}

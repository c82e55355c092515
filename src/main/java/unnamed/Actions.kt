package unnamed

/**
 * This behaves the same as postOnMain, and both post the action to the main thread.
 */
internal fun post(action: () -> Unit) {
    postOnMain(action)
}

internal fun postOnMain(action: () -> Unit) {
    Scheduler.post(action)
}

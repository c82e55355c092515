package unnamed

/**
 * This behaves the same as postOnMain, and both pass the action to Dispatcher.
 */
internal fun post(action: () -> Unit) {
    postOnMain(action)
}

internal fun postOnMain(action: () -> Unit) {
    Dispatcher.dispatch(action)
}

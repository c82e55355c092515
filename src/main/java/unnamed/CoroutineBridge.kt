package unnamed

import kotlinx.coroutines.runBlocking

/**
 * This blocks the calling thread until the read completes.
 */
fun ScreenHost.awaitResult(): ImageInput = runBlocking {
    openSession().let { output -> try { output.readImageInput() } finally { output.releaseSafely() } }
}

/**
 * Only ChainedException is swallowed, and other exceptions propagate.
 */
private fun Session.releaseSafely() {
    try {
        release()
    } catch (_: ChainedException) {
        // exceptions thrown while releasing the session are ignored
    }
}

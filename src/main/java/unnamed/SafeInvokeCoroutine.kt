package unnamed

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun <T> safeInvoke(
    callback: Callback<T>?,
    block: suspend () -> T,
) {
    // Every throwable except cancellation is caught and sent to onError with only its message. With a null callback,
    // both outcomes are dropped.
    runCatching { block() }
        .onSuccess { callback?.onSuccess(it) }
        .onFailure {
            if (it is CancellationException) throw it
            callback?.onError(SdkException(it.message))
        }
}

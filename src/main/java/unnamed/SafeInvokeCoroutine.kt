package unnamed

internal suspend fun <T> safeInvoke(
    callback: Callback<T>?,
    block: suspend () -> T,
) {
    // Every throwable is caught and sent to onError with only its message. With a null callback,
    // both outcomes are dropped.
    runCatching { block() }
        .onSuccess { callback?.onSuccess(it) }
        .onFailure { callback?.onError(SdkException(it.message)) }
}

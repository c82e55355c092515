package com.garvinor.hoawear

// Callback that discards the string it receives.
internal object IgnoredTextCallback : Function1<String, Unit> {
    /**
     * Shared singleton: holds no state, so one instance serves every caller.
     */
    override fun invoke(ignored: String) {
    }
}

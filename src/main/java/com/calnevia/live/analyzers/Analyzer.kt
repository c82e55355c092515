package com.calnevia.live.analyzers

/**
 * release defaults to a no-op. Implementations that hold resources override it.
 */
interface Analyzer<I, O> {
    fun analyzeData(data: I): O
    fun info(): String
    fun release() {}
}

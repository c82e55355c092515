/*
 * Runs a block and turns any caught Exception into an onError call and a null result, so a block
 * that itself returns null looks the same as a failure.
 */
@file:JvmName("ErrorHandlerKt")

package com.calnevia.live.core

fun <T> ErrorHandler.runWithErrorHandler(block: () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        onError(e)
        null
    }
}

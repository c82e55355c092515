/*
 * Receives optional text status updates (ignored by default), a typed result on success, or a
 * PureLiveException.
 */
package com.calnevia.live.core

import com.calnevia.live.core.exceptions.PureLiveException

interface StatusListener<T : Any> {

    fun onStatusChanged(status: String) {

    }

    fun onSuccess(result: T)

    fun onError(error: PureLiveException)
}

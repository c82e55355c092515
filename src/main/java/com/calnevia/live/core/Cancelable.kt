/*
 * Declares one operation, cancel(), for anything whose work can be stopped.
 */
package com.calnevia.live.core

interface Cancelable {
    fun cancel()
}

/*
 * A single-method callback that takes each event as a String; as a fun interface, a lambda can
 * implement it.
 */
package com.calnevia.live.api.logging

fun interface JournalObserver {
    fun update(event: String)
}

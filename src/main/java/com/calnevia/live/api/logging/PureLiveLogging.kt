/*
 * Logging settings: default and file logging are on unless turned off, and there is no observer
 * unless one is given.
 */
package com.calnevia.live.api.logging

data class PureLiveLogging(
    val allowDefaultLogging: Boolean = true,
    val allowFileLogging: Boolean = true,
    val journalObserver: JournalObserver? = null
)

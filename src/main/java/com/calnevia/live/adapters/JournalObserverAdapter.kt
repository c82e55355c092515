/*
 * Forwards each journal event from the public observer interface to a library LogSink.
 */
package com.calnevia.live.adapters

import com.calnevia.live.api.logging.JournalObserver
import unnamed.LogSink

class JournalObserverAdapter(@JvmField val delegate: LogSink): JournalObserver {
    override fun update(event: String) = delegate.update(event)
}

/*
 * Forwards each library log event to a public JournalObserver, unchanged.
 */
package com.calnevia.live.adapters

import com.calnevia.live.api.logging.JournalObserver
import unnamed.LogSink

class JournalSinkAdapter(@JvmField val observer: JournalObserver): LogSink {
    override fun update(event: String) = observer.update(event)
}

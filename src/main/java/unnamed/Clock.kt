package unnamed

import android.os.SystemClock

/**
 * Telemetry events are stamped with the time since boot; adding now() turns that into wall-clock
 * milliseconds.
 */
object Clock {
    fun now(): Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
}

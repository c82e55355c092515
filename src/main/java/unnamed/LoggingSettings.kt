package unnamed

/**
 * Receives each telemetry event as text.
 */
interface LogSink {
    fun update(event: String)
}

data class LoggingSettings(
    val allowDefaultLogging: Boolean = true,
    val allowFileLogging: Boolean = true,
    val logSink: LogSink? = null,
)

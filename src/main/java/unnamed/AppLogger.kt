/*
 * Routes camera log events through a level filter to an optional sink and onto a queue. A
 * background thread serializes, encrypts and stores each queued event through LogUploader. A
 * second thread reads the stored batches back, decodes them, re-bases their timestamps and reports
 * them to the service, and deletes a batch only after the report succeeds. A third thread appends
 * tagged text lines to a file in the app's "logs" directory. All three threads start on first
 * access to the object, and resetLogFile swaps out only the file thread.
 */
package unnamed

import android.content.Context
import android.util.Base64
import com.calnevia.live.security.CryptoModule
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

object AppLogger {

    /**
     * Short date plus medium time prefix for each file line; it is formatted only on the file
     * thread.
     */
    private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
    /**
     * Kept so resetLogFile can interrupt and join the running writer thread before it deletes the
     * file.
     */
    private var fileLoggingThread: Thread? = null
    /**
     * Unbounded queue of (tag, message) pairs, so put never blocks callers; the file thread
     * consumes them in order.
     */
    private val fileLogQueue = LinkedBlockingQueue<Pair<String, String>>()
    /**
     * Holds events that passed the level filter until the persist thread stores them.
     */
    private val persistQueue = LinkedBlockingQueue<CameraLogEvent>()

    fun enqueueEntry(entry: CameraLogEvent) {
        // LOG maps to DEBUG, ERROR maps to ERROR, and any other event type counts as INFO.
        val logLevel = when (entry.eventType) {
            CameraLogEvent.LogEventType.LOG.value -> SdkConfig.LogLevel.DEBUG
            CameraLogEvent.LogEventType.ERROR.value -> SdkConfig.LogLevel.ERROR
            else -> SdkConfig.LogLevel.INFO
        }
        val configLevel = SdkConfig.logLevel ?: SdkConfig.LogLevel.INFO
        // Compares by the enum's declared order; with no configured level the threshold falls back
        // to INFO.
        val enqueue = logLevel >= configLevel

        if (!enqueue) return
        // The sink gets each accepted entry as text before it is persisted, even if storing it
        // later fails.
        LivenessSdk.config.logging.logSink?.update(entry.toString())
        persistQueue.put(entry)
    }

    /**
     * Runs once, on first use of the object; the loops below never exit, so these threads live for
     * the process.
     */
    init {
        startFileLogging()

        thread(name = "OzPersistLoggingQueue") {
            while (true) {
                val event = persistQueue.take()
                // Any failure in serializing, encrypting or saving drops just this event and the
                // loop continues.
                runCatching {
                    val encrypted =
                        CryptoModule.encrypt(
                            Base64.encode(
                                gson.toJson(event).toByteArray(),
                                Base64.DEFAULT
                            )
                        )
                    // The data is Base64-encoded twice: JSON bytes before encryption and the
                    // ciphertext for storage; the sender undoes both in reverse.
                    LogUploader.saveEntry(event.timestamp, String(Base64.encode(encrypted, Base64.DEFAULT)))
                }
            }
        }

        thread(name = "OzLogSender") {
            // Delays the first upload attempt after startup by two seconds.
            Thread.sleep(2000)
            // shared by consecutive batches until the next pause
            var baseTimestamp: Long? = null
            while (true) {
                val shouldSendAdditional = run {
                    val result = runCatching { LogUploader.readBatch() }.getOrNull()
                    if (result == null || result.entries.isEmpty()) {
                        return@run false
                    }
                    // The first batch after a pause fixes the base time; each stored timestamp is
                    // added to it, e.g. stored 1500 with base 1,000,000 is sent as 1,001,500.
                    val baseTime = baseTimestamp ?: Clock.now()
                    baseTimestamp = baseTime
                    val events = result.entries.mapNotNull {
                        try {
                            val decoded = Base64.decode(it, Base64.DEFAULT)
                            val decrypted = String(Base64.decode(CryptoModule.decrypt(decoded), Base64.DEFAULT))
                            gson.fromJson(decrypted, CameraLogEvent::class.java)
                                .let { x -> x.copy(timestamp = x.timestamp + baseTime) }
                        } catch (e: Exception) {
                            // An undecodable entry is skipped, not retried, and is deleted along
                            // with its batch once the rest are sent.
                            null
                        }
                    }
                    // An empty decoded list counts as success, so such a batch is deleted without
                    // any network call.
                    val success = events.isEmpty() || run {
                        // This one-slot queue blocks the thread until the callback posts a result;
                        // a throwing call routes through onError so take() still returns.
                        val statusQueue = ArrayBlockingQueue<Boolean>(1)
                        val callback = TelemetryPostCallback(statusQueue)
                        try {
                            LivenessSdk.service.reportEventSessions(events, callback)
                        } catch (e: Exception) {
                            callback.onError(SdkException(e.message, e))
                        }
                        statusQueue.take()
                    }
                    // A failed batch stays stored and is read again after the pause.
                    if (success) {
                        runCatching { LogUploader.deleteBatch(result.batchId) }
                    }
                    // Loops straight on only while more batches remain and this one succeeded.
                    result.hasMore && success
                }
                if (!shouldSendAdditional) {
                    // Waits 30 seconds, then clears the base so the next round takes a fresh time.
                    Thread.sleep(30000)
                    baseTimestamp = null
                }
            }
        }
    }

    private fun startFileLogging() {
        fileLoggingThread = thread(name = "OzFileLoggingQueue") {
            var writer: BufferedWriter? = null
            try {
                var fd: FileDescriptor? = null
                while (true) {
                    val (logLabel, data) = fileLogQueue.take()
                    // Opens the writer lazily; if opening fails the current message is lost and
                    // opening is retried with the next one.
                    if (writer == null) {
                        runCatching {
                            val file = SdkConfig.appContextNotNull.getDir(
                                "logs",
                                Context.MODE_APPEND
                            )
                            if (!file.exists()) {
                                file.mkdir()
                            }
                            val logFile = File(file, "default.log.txt")
                            // The size check runs only when the writer is opened, not while it
                            // keeps appending.
                            if (logFile.length() > 20_000_000_000) {
                                logFile.delete()
                            }
                            if (!logFile.exists()) {
                                logFile.createNewFile()
                            }
                            // The append flag keeps earlier lines each time the thread starts.
                            val fos = FileOutputStream(logFile, true)
                            // The descriptor is kept so sync() can push each flushed line to
                            // storage.
                            fd = fos.fd
                            writer = BufferedWriter(OutputStreamWriter(fos))
                        }.getOrNull()
                    }
                    writer?.also { x ->
                        runCatching {
                            x.write("${dateFormat.format(Date())}  $logLabel: $data")
                            x.newLine()
                            x.flush()
                            fd?.sync()
                        }
                    }
                }
            } catch (ignored: InterruptedException) {
                // An interrupt while waiting on take() ends the loop, and the writer is closed
                // here.
                runCatching { writer?.close() }
            }
        }
    }

    fun resetLogFile() {
        // Joining ensures the old thread has closed its writer before the file is removed; queued
        // messages wait for the new thread.
        fileLoggingThread?.interrupt()
        fileLoggingThread?.join()
        fileLoggingThread = null
        runCatching {
            val file = SdkConfig.appContextNotNull.getDir("logs", Context.MODE_APPEND)
            if (!file.exists()) {
                file.mkdir()
            }
            val logFile = File(file, "default.log.txt")
            if (logFile.length() > 20_000_000_000) {
                logFile.delete()
            }
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // The file always ends up deleted; the new thread creates it again on the next
            // message.
            logFile.delete()
        }
        startFileLogging()
    }

    fun readLogFile(): String {
        return runCatching {
            val file = SdkConfig.appContextNotNull.getDir("logs", Context.MODE_APPEND)
            if (!file.exists()) {
                file.mkdir()
            }
            val logFile = File(file, "default.log.txt")
            if (logFile.length() > 20_000_000_000) {
                logFile.delete()
            }
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // Any failure, including a missing context, yields an empty string.
            logFile.readBytes().toString(Charset.forName("UTF-8"))
        }.getOrNull() ?: ""
    }

    fun logImage(event: CameraLogEvent.LogEventType, byteArray: ByteArray) {
        // Zips the Base64 text of the image as one entry named after the event type.
        fun compress(byteArray: ByteArray): ByteArray? {
            return runCatching {
                val encoded = Base64.encode(byteArray, Base64.DEFAULT)
                ByteArrayOutputStream().use {
                    ZipOutputStream(BufferedOutputStream(it)).use { out ->
                        val data = ByteArray(encoded.size)
                        val entry = ZipEntry(event.name)
                        out.putNextEntry(entry)
                        BufferedInputStream(ByteArrayInputStream(encoded)).use { orgin ->
                            while (true) {
                                val count = orgin.read(data)
                                if (count == -1) {
                                    break
                                }
                                out.write(data, 0, count)
                            }
                        }
                    }
                    // Read after the zip stream is closed so the archive is complete.
                    it.toByteArray()
                }
            }.getOrNull()
        }
        // If compression fails, nothing is logged for this image.
        val compressed = compress(byteArray) ?: return
        // The zip bytes are Base64-encoded so they fit the text imageBase64 field.
        val compressedString = String(Base64.encode(compressed, Base64.DEFAULT))
        val builder = CameraLogEvent.LogEntryBuilder(event)
        builder.model(DeviceInfo.model)
        builder.osVersion(DeviceInfo.osVersion)
        builder.details(
            CameraLogEvent.LogDetails(
                imageBase64 = compressedString,
            )
        )
        // Image events then go through the same level filter in enqueueEntry.
        builder.build().also {
            enqueueEntry(it)
        }
    }

    fun logError(
        message: String? = null,
        detailType: CameraLogEvent.LogDetails.LogDetailType? = null,
        model: String? = null,
        osVersion: String? = null,
        scenarioSessionId: String? = null,
        actionId: String? = null
    ) {
        // Builds an ERROR event; any null arguments are passed to the builder unchanged.
        val builder = CameraLogEvent.LogEntryBuilder(
            CameraLogEvent.LogEventType.ERROR,
        )
        builder.model(model)
        builder.osVersion(osVersion)
        builder.scenarioSessionId(scenarioSessionId)
        builder.actionId(actionId)
        builder.details(
            CameraLogEvent.LogDetails(
                message = message,
                detailType = detailType
            )
        )
        builder.build().also(::enqueueEntry)
    }

    fun logTagged(tag: String, message: String) {
        // Prefixes the calling thread's description so interleaved lines can be told apart.
        val messageString = "[${Thread.currentThread()}] $message"
        if (LivenessSdk.config.logging.allowFileLogging) {
            // File logging ignores the level filter and includes "server" messages.
            fileLogQueue.put(Pair(tag, messageString))
        }
        // Messages tagged "server" go only to the file, never to the sink or the upload pipeline.
        if (tag == "server") {
            return
        }
        val builder = CameraLogEvent.LogEntryBuilder(
            CameraLogEvent.LogEventType.LOG,
        )
        builder.details(
            CameraLogEvent.LogDetails(
                message = messageString
            )
        )
        // Plain messages become LOG events, which map to DEBUG in the level filter.
        builder.build().also(::enqueueEntry)
    }
}

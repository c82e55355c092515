package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * An upload body of fixed bytes that reports how much of it has been written, in percent.
 */
class ProgressRequestBody(
    private val bytes: ByteArray,
    private val contentType: MediaType,
    private val listener: Listener?,
) : RequestBody() {

    interface Listener {
        fun onProgress(progress: Int)
    }

    override fun contentType() = contentType

    override fun contentLength() = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        var written = 0
        while (written < bytes.size) {
            val count = minOf(CHUNK, bytes.size - written)
            sink.write(bytes, written, count)
            written += count
            listener?.onProgress((written * 100L / bytes.size).toInt())
        }
    }

    private companion object {
        const val CHUNK = 8192
    }
}

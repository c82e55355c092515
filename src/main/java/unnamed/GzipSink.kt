package unnamed

import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.min

/** A sink equivalent of [java.util.zip.GZIPOutputStream].  */
class GzipSink(sink: Sink) : Sink {
    /** Sink into which the gzip format is written. */
    private val sink: RealSink
    private val deflater: Deflater
    private val deflaterSink: DeflaterSink

    /** True when this stream has been closed.  */
    private var closed = false

    /** Checksum calculated over the uncompressed input.  */
    private val crc = CRC32()

    init {
        this.sink = RealSink(sink)
        // Gzip writes its own header and trailer here, so the deflater must not add a zlib
        // wrapper.
        this.deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true) // Delate raw by using nowrap=true.
        this.deflaterSink = DeflaterSink(this.sink, deflater)

        // Write the Gzip header directly into the buffer for the sink.
        val buffer = this.sink.buffer
        buffer.writeShort(0x1f8b) // Two-byte Gzip ID.
        buffer.writeByte(0x08) // 8 == Deflate compression method.
        buffer.writeByte(0x00) // No flags.
        buffer.writeInt(0x00) // No modification time.
        buffer.writeByte(0x00) // DEFLATE normal compression.
        buffer.writeByte(0x00) // No OS.
    }

    override fun write(source: Buffer2, byteCount: Long) {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        if (byteCount == 0L) return
        // The CRC reads the bytes before deflaterSink.write consumes them from source.
        updateCrc(source, byteCount)
        deflaterSink.write(source, byteCount)
    }

    override fun flush() {
        deflaterSink.flush()
    }

    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun close() {
        if (closed) return

        // This method delegates to the DeflaterSink for finishing the deflate process
        // but keeps responsibility for releasing the deflate resources.
        // Since each step here can throw, each step is also guarded with a catch block.
        // The first exception thrown is tracked and later rethrown.
        var thrown: Throwable? = null
        try {
            deflaterSink.finish()
            // The trailer must follow finish so it comes after all compressed data.
            writeTrailer()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        // Set even when a step threw, so a repeated close does nothing.
        closed = true
        if (thrown != null) throw thrown
    }

    /**
     * Updates the CRC with the given bytes.
     */
    private fun updateCrc(buffer: Buffer2, byteCount: Long) {
        var s = buffer.head!!
        var remaining = byteCount
        while (remaining > 0) {
            // Reads without consuming. For example, 10 bytes over segments of 6 and 8 read 6, then
            // 4.
            val segmentLength = min(remaining, (s.limit - s.pos).toLong()).toInt()
            crc.update(s.data, s.pos, segmentLength)
            remaining -= segmentLength.toLong()
            s = s.next!!
        }
    }

    private fun writeTrailer() {
        sink.writeIntLe(crc.value.toInt() /* CRC-32 of uncompressed data */)
        // Sizes of 4 GiB or more wrap, since gzip stores the size modulo 2^32.
        sink.writeIntLe(deflater.bytesRead.toInt() /* Uncompressed size. */)
    }
}

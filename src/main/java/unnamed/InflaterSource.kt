package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

internal class InflaterSource(
  private val source: BufferedSource,
  private val inflater: Inflater
) : Source {
  /**
   * When we call Inflater.setInput(), the inflater keeps our byte array until it needs input again.
   * This tracks how many bytes the inflater is currently holding on to.
   */
  private var pendingInputBytes = 0
  private var closed = false

  constructor(source: Source, inflater: Inflater) : this(source.buffer(), inflater)

  @Throws(IOException::class)
  override fun read(sink: Buffer2, byteCount: Long): Long {
    while (true) {
      // Return as soon as any data has been inflated.
      val bytesInflated = inflate(sink, byteCount)
      if (bytesInflated > 0) return bytesInflated
      // With nothing inflated, a finished stream or one that needs a dictionary ends the read. No
      // dictionary is ever supplied here.
      if (inflater.finished() || inflater.needsDictionary()) return -1L
      // Loop again only while the source can still supply input. Otherwise no progress means the
      // stream was truncated.
      if (source.exhausted()) throw EOFException("source exhausted prematurely")
    }
  }

  /**
   * Inflates compressed data from the source into `sink`. Returns 0 when nothing was inflated.
   *
   * @return the number of decompressed bytes placed into `sink`.
   */
  @Throws(IOException::class)
  fun inflate(sink: Buffer2, byteCount: Long): Long {
    require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
    check(!closed) { "closed" }
    if (byteCount == 0L) return 0L

    try {
      val tail = sink.writableSegment(1)
      // Inflate only into the free room of the 8192-byte tail segment. For example, with
      // tail.limit 8000 and byteCount 1000 this reads 192 bytes.
      val toRead = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
      refillInput()
      val bytesInflated = inflater.inflate(tail.data, tail.limit, toRead)
      // This must follow inflate(), so that inflater.remaining shows how much of the handed-over
      // input was consumed.
      releaseInflatedBytes()

      return when {
        bytesInflated > 0 -> {
          tail.limit += bytesInflated
          sink.size += bytesInflated.toLong()
          bytesInflated.toLong()
        }

        // An empty tail segment here was newly allocated by writableSegment, so it is unlinked
        // rather than left in sink.
        tail.pos == tail.limit -> {
          // We allocated a tail segment, but didn't end up needing it. Recycle!
          sink.head = tail.pop()
          SegmentPool.recycle(tail)
          0L
        }

        else -> 0L
      }
    } catch (e: DataFormatException) {
      throw IOException(e)
    }
  }

  /**
   * When the inflater has no bytes left to inflate in the current buffer, refill it from the
   * underlying source.
   */
  @Throws(IOException::class)
  fun refillInput(): Boolean {
    if (!inflater.needsInput()) return false

    // Returns true only when the inflater needs input and the source has none left.
    if (source.exhausted()) return true

    // Allocate new bytes to the inflater.
    val head: Segment = source.buffer.head!!
    // Only the head segment is handed over. Its bytes stay in the source buffer until
    // releaseInflatedBytes skips them.
    pendingInputBytes = head.limit - head.pos
    inflater.setInput(head.data, head.pos, pendingInputBytes)
    return false
  }

  /** Release the bytes that the inflater has consumed, dropping them from source. */
  private fun releaseInflatedBytes() {
    if (pendingInputBytes == 0) return
    // For example, 100 pending with 30 remaining skips 70 and leaves 30 pending.
    val toRelease = pendingInputBytes - inflater.remaining
    pendingInputBytes -= toRelease
    source.skip(toRelease.toLong())
  }

  override fun timeout(): Timeout = source.timeout()

  @Throws(IOException::class)
  override fun close() {
    if (closed) return
    // The inflater is ended before closed is set, and an early return above makes repeated close
    // calls do nothing.
    inflater.end()
    closed = true
    source.close()
  }
}

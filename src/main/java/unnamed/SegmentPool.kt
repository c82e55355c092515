/*
 * Keeps reusable Segment stacks in buckets chosen by thread id. take swaps a sentinel into the
 * bucket while popping its head. recycle drops the segment instead when it sees that sentinel,
 * when the bucket is full, or when its compare-and-set loses a race.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

internal object SegmentPool {

    const val MAX_SIZE = 64 * 1024

    @JvmField
    val sentinelSegment = Segment(ByteArray(0), 0, 0, false, false)

    @JvmField
    val bucketCount = (Runtime.getRuntime().availableProcessors() * 2 - 1).takeHighestOneBit()

    @JvmField
    val hashBuckets = Array(bucketCount) { AtomicReference<Segment?>() }

    @JvmStatic
    fun recycle(segment: Segment) {
        require(segment.next == null && segment.prev == null)
        if (segment.shared) return
        val hashBucket = currentBucket()
        val next = hashBucket.get()
        // The sentinel marks a bucket that is currently being taken from.
        if (next === sentinelSegment) return
        // The head segment's limit holds the number of bytes pooled in this bucket.
        val byteCount = next?.limit ?: 0
        if (byteCount >= MAX_SIZE) return
        segment.next = next
        segment.pos = 0
        // Stores the new running total: pushing onto a bucket holding 57344 makes 65536, after
        // which the size check refuses more segments.
        segment.limit = byteCount + 8192
        if (!hashBucket.compareAndSet(next, segment)) {
            segment.next = null
        }
    }

    @JvmStatic
    fun take(): Segment {
        val hashBucket = currentBucket()
        var first = hashBucket.getAndSet(sentinelSegment)
        return when {
            first === sentinelSegment -> Segment()
            first == null -> {
                hashBucket.set(null)
                Segment()
            }
            else -> {
                // Writing the popped segment's successor also replaces the sentinel, reopening the
                // bucket.
                hashBucket.set(first.next)
                first.next = null
                first.limit = 0
                first
            }
        }
    }

    fun currentBucket(): AtomicReference<Segment?> =
        hashBuckets[(Thread.currentThread().id and (bucketCount - 1L)).toInt()]
}

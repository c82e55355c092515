package unnamed

import java.io.EOFException

/**
 * Returns true if the first 16 code points within the first 64 bytes contain
 * no control characters other than whitespace.
 */
internal fun Buffer2.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer2()
        // At most 64 bytes are sampled, so a long body is judged by its start only.
        val byteCount = size().coerceAtMost(64L)
        copyTo(prefix, 0L, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        // An EOFException while reading the sampled bytes counts as not UTF-8.
        return false
    }
}

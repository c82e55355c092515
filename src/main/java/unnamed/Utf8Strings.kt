/*
 * Converts between String and bytes with UTF-8 every time, never the platform default charset.
 */
package unnamed

import kotlin.text.Charsets

// ktlint-disable filename
fun String.asUtf8ToByteArray(): ByteArray {
    return this.toByteArray(Charsets.UTF_8)
}

fun ByteArray.toUtf8String(): String {
    return String(this, Charsets.UTF_8)
}

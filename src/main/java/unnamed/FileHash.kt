/*
 * Hashes a file's contents with MD5 by streaming them through a reused buffer, and renders byte
 * arrays as uppercase hex.
 */
package unnamed

import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest

val gson = Gson()

fun File.computeMd5(): ByteArray =
  MessageDigest.getInstance("MD5").also { digest ->
    this.inputStream().use { stream ->
      val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
      // The sequence stops when read returns -1 at end of stream.
      generateSequence { stream.read(buffer).takeIf(NonNegativeCheck) }
        .forEach { bytesRead -> digest.update(buffer, 0, bytesRead) }
    }
  }.digest()

fun ByteArray.toHexString() = this.joinToString(separator = "", transform = HexByteFormatter)

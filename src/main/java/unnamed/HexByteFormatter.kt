/*
 * Formats one byte as two uppercase hex digits, independent of locale.
 */
package unnamed

import java.util.Locale

internal object HexByteFormatter : (Byte) -> String {
  override fun invoke(value: Byte) = "%02X".format(Locale.ROOT, value)
}

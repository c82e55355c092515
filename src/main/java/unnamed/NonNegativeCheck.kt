/*
 * Accepts zero and above, so computeMd5 stops reading at -1.
 */
package unnamed

internal object NonNegativeCheck : (Int) -> Boolean {
  override fun invoke(value: Int) = value >= 0
}

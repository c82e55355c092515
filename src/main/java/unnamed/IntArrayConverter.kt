/*
 * Reads the first two ints of an array as x and y.
 */
package unnamed

internal fun IntArray.toPoint(): IntPoint = IntPoint(x = this[0], y = this[1])

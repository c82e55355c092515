/*
 * Text helpers that indent with two tabs and end lines with the platform line separator.
 */
package unnamed

val LINE_SEPARATOR = System.getProperty("line.separator")

internal fun Any?.formatIndented() = "\t\t${this ?: "null"}$LINE_SEPARATOR"

internal fun Set<*>.formatSet() = buildString {
    append(map { "$LINE_SEPARATOR\t\t$it" })
    append(LINE_SEPARATOR)
}

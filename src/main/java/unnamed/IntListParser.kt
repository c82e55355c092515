package unnamed

/**
 * Parses all valid integers from a list of strings and returns them as a list.
 * Invalid or non-numeric values are skipped.
 *
 * @receiver List of string inputs to parse.
 * @return List of successfully parsed integers.
 */
fun List<String>.parseIntList(): List<Int> {
    return mapNotNull {
        // Whitespace is trimmed, so " 42 " gives 42. "4.2" and values outside the Int range are
        // skipped. Order is kept.
        try {
            it.trim().toInt()
        } catch (e: NumberFormatException) {
            null
        }
    }
}

/*
 * Lists the check categories, each constructed with a lowercase string.
 */
package unnamed

enum class CheckCategory(value: String) {
    BIOMETRY("biometry"),
    DOCUMENTS("documents"),
    QUALITY("quality");

    companion object {
        fun fromName(value: String): CheckCategory {
            // Matches by constant name, so "BIOMETRY" resolves and "biometry" throws
            // IllegalArgumentException.
            return valueOf(value)
        }
    }
}

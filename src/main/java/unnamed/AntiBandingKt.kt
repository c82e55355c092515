/*
 * Converts between AntiBanding values and the lowercase strings "off", "50hz", "60hz" and "auto",
 * in both directions.
 */
package unnamed

/**
 * Matching is exact and case-sensitive, so any other string, such as "50Hz", yields null.
 */
fun String.parseAntiBanding(): AntiBanding? = when (this) {
    "off" -> AntiBanding.Off
    "50hz" -> AntiBanding.Hz50
    "60hz" -> AntiBanding.Hz60
    "auto" -> AntiBanding.Auto
    else -> null
}

fun AntiBanding.antiBandingName(): String {
    return when {
        this == AntiBanding.Auto -> "auto"
        this == AntiBanding.Hz50 -> "50hz"
        this == AntiBanding.Hz60 -> "60hz"
        this == AntiBanding.Off -> "off"
        else -> throw NoWhenBranchMatchedException()
    }
}

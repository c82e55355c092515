/*
 * Lists the analysis kinds, each paired with a lowercase string value.
 */
package com.calnevia.live.core.model

import androidx.annotation.Keep

@Keep
public enum class PureLiveAnalysis(
    internal val value: String
) {

    BIOMETRY("biometry"),
    DOCUMENTS("documents"),
    QUALITY("quality")

}

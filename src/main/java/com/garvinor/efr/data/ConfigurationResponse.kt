/*
 * Holds one string field; @Keep stops code shrinking from renaming or removing the class.
 */
package com.garvinor.efr.data

import androidx.annotation.Keep

@Keep
data class ConfigurationResponse(
    val data: String
)

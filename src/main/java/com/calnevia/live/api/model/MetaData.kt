/*
 * Holds one nullable property string, the type of Media's metaData field.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep

@Keep
data class MetaData(
    val property: String?
)

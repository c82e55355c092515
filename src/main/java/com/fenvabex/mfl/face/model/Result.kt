/*
 * Data holder wrapping a list of Image values; @Keep stops R8 renaming or removing it.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class Result(
    val images: List<Image>
)

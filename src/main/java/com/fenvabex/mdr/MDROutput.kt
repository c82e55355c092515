/*
 * Holds a front image string and an optional back image string.
 */
package com.fenvabex.mdr

import androidx.annotation.Keep

@Keep
data class MDROutput(val imageFront:String, val imageBack:String?)

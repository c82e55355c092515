package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * HMAC secret handed in at initialisation: its code is appended to the signed image, its value is
 * the HMAC-SHA256 key.
 */
@Keep
class SecretKey(val code: Long, val value: ByteArray, val expiry: String?)

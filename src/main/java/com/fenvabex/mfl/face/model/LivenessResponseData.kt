package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * The server's decrypted verdict on a liveness command.
 */
@Keep
class LivenessResponseData(val hashData: HashData, val result: Result, val requestId: String?)

@Keep
class HashData(val image: String?)

@Keep
class Image(val passed: Boolean)

package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * Signed data from the server: the SDK configuration, or the reply to a liveness command.
 */
@Keep
class EFRSDKResponseData(val data: String, val statusCode: Int)

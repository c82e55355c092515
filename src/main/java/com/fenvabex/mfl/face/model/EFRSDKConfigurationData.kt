package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * What SDK.initialize takes: the signed configuration and the optional HMAC secret.
 */
@Keep
class EFRSDKConfigurationData {
    lateinit var configuration: EFRSDKResponseData
    var secretKey: SecretKey? = null
}

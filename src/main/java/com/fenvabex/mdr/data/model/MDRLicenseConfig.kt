package com.fenvabex.mdr.data.model

import androidx.annotation.Keep

/**
 * The signed configuration the app hands to DocumentReaderSDK.initializeDocumentReader:
 * "encryptedData.iv.aesKey.signature.publicKey", each part Base64.
 */
@Keep
data class MDRLicenseConfig(val data: String)

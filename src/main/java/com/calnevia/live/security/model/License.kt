/*
 * Gson model of a license: base64 payload, signature and encoded public key, declared as non-null
 * Strings.
 */
package com.calnevia.live.security.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class License(
  @SerializedName("payload_b64") val payloadB64: String,
  @SerializedName("signature") val signature: String,
  @SerializedName("enc_public_key") val encodedPublicKey: String
)

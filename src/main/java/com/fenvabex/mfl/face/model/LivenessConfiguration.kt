package com.fenvabex.mfl.face.model

import androidx.annotation.Keep
import com.calnevia.live.security.model.License

/**
 * The decrypted SDK configuration; "configuartion" is the key's spelling in the JSON.
 */
@Keep
class LivenessConfiguration(val configuartion: Configuration, val license: License?)

/*
 * Holds two nullable service responses, a temporary key and a login result, both initially null.
 */
package com.garvinor.app

import com.garvinor.efr.data.RHServLoginResponse
import com.garvinor.efr.data.RHServeTempKeyResponse

class EFRFaceSDKInitialization {

    private var rhServToken: RHServeTempKeyResponse? = null
    private var rhServLoginResponse: RHServLoginResponse? = null

}

package com.garvinor.efr

/**
 * Base URLs for the two Retrofit instances built in PureLiveSDKAPIClientImpl.
 */
object APIConstants {

    const val mdrBaseUrl = ""
    const val pureLiveBaseUrl = ""

}

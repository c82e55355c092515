package com.garvinor.efr

/**
 * Base URLs for the two Retrofit instances built in PureLiveSDKAPIClientImpl (mdrBaseUrl also for
 * RHServAPIClientImpl); the app sets them from its settings before the first call.
 */
object APIConstants {

    @JvmField var mdrBaseUrl = ""
    @JvmField var pureLiveBaseUrl = ""

}

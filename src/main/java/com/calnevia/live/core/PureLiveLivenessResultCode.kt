/*
 * Integer result codes. SUCCESS is -1, apart from the positive failure codes. The values do not
 * follow declaration order, so compare each code by its constant and not by numeric order.
 */
package com.calnevia.live.core

object PureLiveLivenessResultCode {

    const val SUCCESS = -1

    const val ERROR = 3

    const val FORCE_CLOSED = 7

    const val DEVICE_HAS_NO_FRONT_CAMERA = 8

    const val DEVICE_HAS_NO_MAIN_CAMERA = 9

    const val NO_ACTIONS_ERROR = 6

    const val VIDEO_RECORD_ERROR = 5

    const val ATTEMPTS_EXHAUSTED_ERROR = 4

    const val DEVICE_CAMERA_CONFIGURATION_NOT_SUPPORTED = 10
    const val LIVENESS_DISABLED_BY_LICENSE = 11
    const val FACE_ALIGNMENT_TIMEOUT = 12
}

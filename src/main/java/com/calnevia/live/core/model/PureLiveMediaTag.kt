/*
 * Pairs each media tag constant with a lowercase string in value, so code needing that string
 * should read value rather than name.
 */
package com.calnevia.live.core.model

import androidx.annotation.Keep

@Keep
enum class PureLiveMediaTag(val value: String) {
    VideoSelfieLeft("video_selfie_left"),
    VideoSelfieRight("video_selfie_right"),
    VideoSelfieDown("video_selfie_down"),
    VideoSelfieHigh("video_selfie_high"),
    VideoSelfieZoomIn("video_selfie_zoom_in"),
    VideoSelfieZoomOut("video_selfie_zoom_out"),
    VideoSelfieSmile("video_selfie_smile"),
    VideoSelfieEyes("video_selfie_eyes"),
    VideoSelfieScan("video_selfie_scan"),
    VideoSelfieOneShot("video_selfie_oneshot"),
    PhotoSelfie("photo_selfie"),
    PhotoIdFront("photo_id_front"),
    PhotoIdBack("photo_id_back"),
    /**
     * Unlike the other constants, this name does not mirror its value, so a lookup by name and one
     * by value differ here.
     */
    Blank("video_selfie_blank"),
}

package unnamed

/**
 * The media tag of an upload; the names match PureLiveMediaTag one for one and tagName is what the
 * server gets.
 */
enum class FaceMode(val tagName: String) {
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
    PhotoIdFront("photo_id_front"),
    PhotoIdBack("photo_id_back"),
    PhotoSelfie("photo_selfie"),
    Blank("video_selfie_blank");

    companion object {
        fun fromName(name: String) = valueOf(name)
    }
}

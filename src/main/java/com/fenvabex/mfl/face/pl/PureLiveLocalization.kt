/*
 * Supplies the liveness library's CustomLocalization with this module's string resource ids, one
 * read-only getter per message. Each getter returns a constant R.string id and holds no state, so
 * one instance can be shared. The text lives in the string resources, and Android picks the
 * translation for the current locale when an id is turned into text, so changing wording or adding
 * a language needs no change here.
 */
package com.fenvabex.mfl.face.pl

import com.fenvabex.mfl.R
import com.calnevia.live.localization.CustomLocalization

/**
 * Every property is an override, so the interface decides which messages exist. A resource removed
 * from the project breaks the build through the missing R field.
 */
internal class PureLiveLocalization: CustomLocalization {
    /**
     * This id has no mfl_ prefix, like the network_upload_status_ ids,
     * license_disables_liveness_error and unknown_error below. A prefix-based search or rename of
     * resources would miss all of these.
     */
    override val analysisIsInProgressStatusStringRes: Int
        get() = R.string.analysis_is_processing

    /**
     * Hint ids follow mfl_action_ naming: those ending in _go prompt a move, and those containing
     * hint_ ask for a correction.
     */
    override val blinkGoHintActionStringRes: Int
        get() = R.string.mfl_action_blink_go

    override val cameraConfigurationNotSupportedErrorStringRes: Int
        get() = R.string.mfl_camera_configuration_not_supported

    override val cameraErrorStringRes: Int
        get() = R.string.mfl_camera_error

    override val dontMoveHeadLeftOrRightHintActionStringRes: Int
        get() = R.string.mfl_action_hint_dont_left_or_right_head

    override val dontSmileHintActionStringRes: Int
        get() = R.string.mfl_action_hint_dont_smile

    override val faceAlignedHintActionStringRes: Int
        get() = R.string.mfl_action_hint_face_aligned

    override val failedActionDialogTitleStringRes: Int
        get() = R.string.mfl_alert_dialog_fail_action_title

    override val headDownGoHintActionStringRes: Int
        get() = R.string.mfl_action_head_down_go

    override val headLeftGoHintActionStringRes: Int
        get() = R.string.mfl_action_head_left_go

    override val headRightGoHintActionStringRes: Int
        get() = R.string.mfl_action_head_right_go

    override val headUpGoHintActionStringRes: Int
        get() = R.string.mfl_action_head_up_go

    /**
     * Photo upload states map to the ids ending in _image, while the video and generic upload
     * states use the same ids without that suffix.
     */
    override val imageUploadErrorStatusStringRes: Int
        get() = R.string.network_upload_status_failed_image

    override val licenseDisablesLivenessErrorStringRes: Int
        get() = R.string.license_disables_liveness_error

    override val lookAtScreenHintActionStringRes: Int
        get() = R.string.mfl_look_at_screen

    /**
     * The resource name differs from the property name, so search for mfl_see_on_this_text when
     * editing this text.
     */
    override val lookAtTextHintActionStringRes: Int
        get() = R.string.mfl_see_on_this_text

    override val lookStraightHintActionStringRes: Int
        get() = R.string.mfl_action_hint_look_straight

    override val moreThanOneFaceStringRes: Int
        get() = R.string.mfl_more_than_one_face

    override val moveAwayHintActionStringRes: Int
        get() = R.string.mfl_action_hint_move_away

    override val moveCloserHintActionStringRes: Int
        get() = R.string.mfl_action_hint_move_closer

    override val moveEvenAwayHintActionStringRes: Int
        get() = R.string.mfl_action_hint_move_even_away

    override val moveEvenCloserHintActionStringRes: Int
        get() = R.string.mfl_action_hint_move_even_closer

    override val noFrontCameraErrorStringRes: Int
        get() = R.string.mfl_no_front_camera_error

    override val noMainCameraErrorStringRes: Int
        get() = R.string.mfl_no_main_camera_error

    override val notCenteredHintActionStringRes: Int
        get() = R.string.mfl_action_hint_not_centered

    override val numberOfAttemptsExhaustedStringRes: Int
        get() = R.string.mfl_number_of_attempts_exhausted

    /**
     * The resource name keeps an upper-case OK, and R field names must match it exactly.
     */
    override val okIntermediateHintActionStringRes: Int
        get() = R.string.mfl_action_hint_OK_intermediate

    override val openEyesWideHintActionStringRes: Int
        get() = R.string.mfl_action_hint_open_eyes_wide

    override val photoUploadedStatusStringRes: Int
        get() = R.string.network_upload_status_done_image

    override val removeMaskOrGlassesHintActionStringRes: Int
        get() = R.string.mfl_action_hint_mask_or_glasses

    override val repeatHintActionStringRes: Int
        get() = R.string.mfl_action_repeat

    override val scanGoHintActionStringRes: Int
        get() = R.string.mfl_action_scan_go

    override val smileGoHintActionStringRes: Int
        get() = R.string.mfl_action_smile_go

    override val tooBlurryHintActionStringRes: Int
        get() = R.string.mfl_action_hint_too_blurry

    override val tooDarkHintActionStringRes: Int
        get() = R.string.mfl_action_hint_too_dark

    override val unknownErrorStringRes: Int
        get() = R.string.unknown_error

    override val uploadErrorStatusStringRes: Int
        get() = R.string.network_upload_status_failed

    override val uploadingPhotoStatusStringRes: Int
        get() = R.string.network_upload_status_processing_image

    override val uploadingVideoStatusStringRes: Int
        get() = R.string.network_upload_status_processing

    override val videoUploadedStatusStringRes: Int
        get() = R.string.network_upload_status_done

    override val zoomInGoHintActionStringRes: Int
        get() = R.string.mfl_action_zoom_in_go

    override val zoomOutGoHintActionStringRes: Int
        get() = R.string.mfl_action_zoom_out_go
}

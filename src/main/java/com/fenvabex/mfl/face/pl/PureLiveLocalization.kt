package com.fenvabex.mfl.face.pl

import com.fenvabex.mfl.R
import com.calnevia.live.localization.CustomLocalization

/**
 * This supplies PureLive's CustomLocalization with this module's text. Each override returns an
 * R.string resource ID rather than text, so Android resolves it against the current locale and
 * resource qualifiers.
 */
internal class PureLiveLocalization: CustomLocalization {
    /**
     * This is one of the few getters here whose resource lacks the mfl_ prefix, along with the
     * upload statuses, license and unknown errors.
     */
    override fun getAnalysisIsInProgressStatusStringRes(): Int {
        return R.string.analysis_is_processing
    }

    override fun getBlinkGoHintActionStringRes(): Int {
        return R.string.mfl_action_blink_go
    }

    override fun getCameraConfigurationNotSupportedErrorStringRes(): Int {
        return R.string.mfl_camera_configuration_not_supported
    }

    override fun getCameraErrorStringRes(): Int {
        return R.string.mfl_camera_error
    }

    override fun getDontMoveHeadLeftOrRightHintActionStringRes(): Int {
        return R.string.mfl_action_hint_dont_left_or_right_head
    }

    override fun getDontSmileHintActionStringRes(): Int {
        return R.string.mfl_action_hint_dont_smile
    }

    override fun getFaceAlignedHintActionStringRes(): Int {
        return R.string.mfl_action_hint_face_aligned
    }

    override fun getFailedActionDialogTitleStringRes(): Int {
        return R.string.mfl_alert_dialog_fail_action_title
    }

    override fun getHeadDownGoHintActionStringRes(): Int {
        return R.string.mfl_action_head_down_go
    }

    override fun getHeadLeftGoHintActionStringRes(): Int {
        return R.string.mfl_action_head_left_go
    }

    override fun getHeadRightGoHintActionStringRes(): Int {
        return R.string.mfl_action_head_right_go
    }

    override fun getHeadUpGoHintActionStringRes(): Int {
        return R.string.mfl_action_head_up_go
    }

    /**
     * Upload statuses come in two sets. The "_image" resources are for photo uploads, and the
     * plain network_upload_status ones are for video uploads and the generic upload error.
     */
    override fun getImageUploadErrorStatusStringRes(): Int {
        return R.string.network_upload_status_failed_image
    }

    override fun getLicenseDisablesLivenessErrorStringRes(): Int {
        return R.string.license_disables_liveness_error
    }

    override fun getLookAtScreenHintActionStringRes(): Int {
        return R.string.mfl_look_at_screen
    }

    override fun getLookAtTextHintActionStringRes(): Int {
        return R.string.mfl_see_on_this_text
    }

    override fun getLookStraightHintActionStringRes(): Int {
        return R.string.mfl_action_hint_look_straight
    }

    override fun getMoreThanOneFaceStringRes(): Int {
        return R.string.mfl_more_than_one_face
    }

    override fun getMoveAwayHintActionStringRes(): Int {
        return R.string.mfl_action_hint_move_away
    }

    override fun getMoveCloserHintActionStringRes(): Int {
        return R.string.mfl_action_hint_move_closer
    }

    /**
     * The "even" away/closer hints are separate resources from the plain move-away and move-closer
     * hints, so each can be worded independently.
     */
    override fun getMoveEvenAwayHintActionStringRes(): Int {
        return R.string.mfl_action_hint_move_even_away
    }

    override fun getMoveEvenCloserHintActionStringRes(): Int {
        return R.string.mfl_action_hint_move_even_closer
    }

    override fun getNoFrontCameraErrorStringRes(): Int {
        return R.string.mfl_no_front_camera_error
    }

    override fun getNoMainCameraErrorStringRes(): Int {
        return R.string.mfl_no_main_camera_error
    }

    override fun getNotCenteredHintActionStringRes(): Int {
        return R.string.mfl_action_hint_not_centered
    }

    override fun getNumberOfAttemptsExhaustedStringRes(): Int {
        return R.string.mfl_number_of_attempts_exhausted
    }

    override fun getOkIntermediateHintActionStringRes(): Int {
        return R.string.mfl_action_hint_OK_intermediate
    }

    override fun getOpenEyesWideHintActionStringRes(): Int {
        return R.string.mfl_action_hint_open_eyes_wide
    }

    override fun getPhotoUploadedStatusStringRes(): Int {
        return R.string.network_upload_status_done_image
    }

    override fun getRemoveMaskOrGlassesHintActionStringRes(): Int {
        return R.string.mfl_action_hint_mask_or_glasses
    }

    override fun getRepeatHintActionStringRes(): Int {
        return R.string.mfl_action_repeat
    }

    override fun getScanGoHintActionStringRes(): Int {
        return R.string.mfl_action_scan_go
    }

    override fun getSmileGoHintActionStringRes(): Int {
        return R.string.mfl_action_smile_go
    }

    override fun getTooBlurryHintActionStringRes(): Int {
        return R.string.mfl_action_hint_too_blurry
    }

    override fun getTooDarkHintActionStringRes(): Int {
        return R.string.mfl_action_hint_too_dark
    }

    override fun getUnknownErrorStringRes(): Int {
        return R.string.unknown_error
    }

    override fun getUploadErrorStatusStringRes(): Int {
        return R.string.network_upload_status_failed
    }

    override fun getUploadingPhotoStatusStringRes(): Int {
        return R.string.network_upload_status_processing_image
    }

    override fun getUploadingVideoStatusStringRes(): Int {
        return R.string.network_upload_status_processing
    }

    override fun getVideoUploadedStatusStringRes(): Int {
        return R.string.network_upload_status_done
    }

    override fun getZoomInGoHintActionStringRes(): Int {
        return R.string.mfl_action_zoom_in_go
    }

    override fun getZoomOutGoHintActionStringRes(): Int {
        return R.string.mfl_action_zoom_out_go
    }
}

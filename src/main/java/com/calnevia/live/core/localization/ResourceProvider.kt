/*
 * Turns the SDK's bundled string resource ids into text, and can swap each id for a resource id
 * supplied by a CustomLocalization. setCustomLocalization registers the replacement ids and their
 * locales. update compares the SDK's configured current locale against those locales and caches
 * the result in a flag. getString reads that flag to choose between the bundled string and the
 * custom one. It never rechecks the locale itself, so update must run after setCustomLocalization
 * and after any locale change before the new choice takes effect.
 */
package com.calnevia.live.core.localization

import android.content.Context
import androidx.annotation.StringRes
import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.localization.CustomLocalization
import java.util.Locale

class ResourceProvider {

    /**
     * Holds the replacement resource ids; it stays null until setCustomLocalization runs, and
     * while it is null the custom branch of getString yields an empty string.
     */
    private var customLocalization: CustomLocalization? = null
    /**
     * Cached result of update; getString reads it as is, without looking at the locale again.
     */
    private var isCustomLocalization: Boolean = false
    /**
     * Grows with every setCustomLocalization call, since += builds a new list of the earlier
     * locales plus the new ones, so locales from previous registrations keep matching.
     */
    private var customLocales: List<Locale> = mutableListOf()

    /**
     * Does not recompute isCustomLocalization, so custom strings are only used after the next
     * update call.
     */
    internal fun setCustomLocalization(customLocalization: CustomLocalization, locales: List<Locale>) {
        customLocales += locales
        this.customLocalization = customLocalization
    }

    // Custom strings are used only when the current language is one of the custom locales.
    fun update() {
        // With no configured locale, the flag keeps its previous value instead of being reset.
        val currentLocale = PureLiveLivenessSDK.config.currentLocale ?: return
        // Only the language code is compared, so a custom Locale("es") also matches a current
        // locale of es-MX.
        isCustomLocalization = customLocales.any { it.language == currentLocale.language }
    }

    /**
     * Example: with the flag off, R.string.camera_error resolves to the bundled text; with it on,
     * it resolves to the text behind cameraErrorStringRes.
     */
    fun getString(context: Context, @StringRes stringRes: Int): String =
        if (!isCustomLocalization) {
            context.getString(stringRes)
        } else {
            // run exposes the CustomLocalization properties to the when block; a null
            // customLocalization skips the block and ends in an empty string.
            customLocalization?.run {
                // Ids that have no mapping below become null and then an empty string through
                // orEmpty, not the bundled text.
                when (stringRes) {
                    R.string.alert_dialog_fail_action_title -> failedActionDialogTitleStringRes
                    R.string.action_hint_move_closer -> moveCloserHintActionStringRes
                    R.string.action_hint_move_away -> moveAwayHintActionStringRes
                    R.string.action_hint_move_even_closer -> moveEvenCloserHintActionStringRes
                    R.string.action_hint_move_even_away -> moveEvenAwayHintActionStringRes
                    R.string.action_hint_not_centered -> notCenteredHintActionStringRes
                    R.string.action_hint_face_aligned -> faceAlignedHintActionStringRes
                    R.string.action_smile_go -> smileGoHintActionStringRes
                    R.string.action_hint_dont_smile -> dontSmileHintActionStringRes
                    R.string.see_on_this_text -> lookAtTextHintActionStringRes
                    R.string.action_blink_go -> blinkGoHintActionStringRes
                    R.string.action_hint_open_eyes_wide -> openEyesWideHintActionStringRes
                    R.string.action_head_right_go -> headRightGoHintActionStringRes
                    R.string.action_head_up_go -> headUpGoHintActionStringRes
                    R.string.action_head_down_go -> headDownGoHintActionStringRes
                    R.string.action_head_left_go -> headLeftGoHintActionStringRes
                    R.string.action_hint_dont_left_or_right_head -> dontMoveHeadLeftOrRightHintActionStringRes
                    R.string.action_zoom_in_go -> zoomInGoHintActionStringRes
                    R.string.action_zoom_out_go -> zoomOutGoHintActionStringRes
                    R.string.action_hint_too_dark -> tooDarkHintActionStringRes
                    R.string.action_hint_too_blurry -> tooBlurryHintActionStringRes
                    R.string.action_scan_go -> scanGoHintActionStringRes
                    R.string.action_hint_mask_or_glasses -> removeMaskOrGlassesHintActionStringRes
                    R.string.action_hint_look_straight -> lookStraightHintActionStringRes
                    R.string.action_hint_OK_intermediate -> okIntermediateHintActionStringRes
                    R.string.look_at_screen -> lookAtScreenHintActionStringRes
                    R.string.network_upload_status_done_image -> photoUploadedStatusStringRes
                    R.string.network_upload_status_done -> videoUploadedStatusStringRes
                    R.string.network_upload_status_processing_image -> uploadingPhotoStatusStringRes
                    R.string.network_upload_status_processing -> uploadingVideoStatusStringRes
                    R.string.network_upload_status_failed_image -> imageUploadErrorStatusStringRes
                    R.string.network_upload_status_failed -> uploadErrorStatusStringRes
                    R.string.camera_error -> cameraErrorStringRes
                    R.string.camera_configuration_not_supported -> cameraConfigurationNotSupportedErrorStringRes
                    R.string.action_repeat -> repeatHintActionStringRes
                    R.string.unknown_error -> unknownErrorStringRes
                    R.string.no_front_camera_error -> noFrontCameraErrorStringRes
                    R.string.no_main_camera_error -> noMainCameraErrorStringRes
                    R.string.number_of_attempts_exhausted -> numberOfAttemptsExhaustedStringRes
                    R.string.analysis_is_processing -> analysisIsInProgressStatusStringRes
                    R.string.more_than_one_face -> moreThanOneFaceStringRes
                    R.string.license_disables_liveness_error -> licenseDisablesLivenessErrorStringRes
                    else -> null
                }
            }?.let { context.getString(it) }
        }.orEmpty()
}

/*
 * Gathers the settings for each part of the live screen into one value. Each part defaults to its
 * own no-argument instance, so a caller overrides only the parts it passes.
 */
package com.calnevia.live.customizations

data class PureLiveCustomization(
    val cancelButtonCustomization: PureLiveCancelButtonCustomization = PureLiveCancelButtonCustomization(),
    val centerHintCustomization: PureLiveCenterHintCustomization = PureLiveCenterHintCustomization(),
    val dialogCustomization: PureLiveDialogCustomization = PureLiveDialogCustomization(),
    val frameCustomization: PureLiveFaceFrameCustomization = PureLiveFaceFrameCustomization(),
    val ovalCustomization: PureLiveOvalCustomization = PureLiveOvalCustomization(),
    val versionTextCustomization: PureLiveVersionTextCustomization = PureLiveVersionTextCustomization(),

    )

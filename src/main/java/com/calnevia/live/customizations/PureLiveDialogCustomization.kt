/*
 * Holds one dialog style resource id, defaulting to this module's Sdk_Dialog_Theme.
 */
package com.calnevia.live.customizations

import com.calnevia.live.R

data class PureLiveDialogCustomization(
    val style: Int = R.style.Sdk_Dialog_Theme
)

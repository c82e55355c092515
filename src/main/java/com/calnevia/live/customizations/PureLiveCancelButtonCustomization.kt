/*
 * Holds the cancel button's drawable resource ID, defaulting to ib_close_action_button.
 */
package com.calnevia.live.customizations

import com.calnevia.live.R

data class PureLiveCancelButtonCustomization(
    val customImage: Int = R.drawable.ib_close_action_button,
)

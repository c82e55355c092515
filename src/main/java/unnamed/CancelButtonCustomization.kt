package unnamed

import com.calnevia.live.R

/**
 * customImage is a drawable resource id.
 */
data class CancelButtonCustomization(val customImage: Int = R.drawable.ib_close_action_button)

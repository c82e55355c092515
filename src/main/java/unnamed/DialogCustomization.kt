package unnamed

import com.calnevia.live.R

/**
 * style is the theme of the screen's dialogs.
 */
data class DialogCustomization(val style: Int = R.style.Sdk_Dialog_Theme)

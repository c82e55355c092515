/*
 * Default bodies that forward the content description and tooltip text to the SupportMenuItem's
 * own setters and return whatever those setters return.
 */
package unnamed;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public final /* synthetic */ class SupportMenuItemDefaults {
    public static MenuItem $default$setContentDescription(SupportMenuItem supportMenuItem, CharSequence charSequence) {
        return supportMenuItem.setContentDescription(charSequence);
    }

    public static MenuItem $default$setTooltipText(SupportMenuItem supportMenuItem, CharSequence charSequence) {
        return supportMenuItem.setTooltipText(charSequence);
    }
}

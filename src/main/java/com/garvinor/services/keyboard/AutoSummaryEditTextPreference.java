/*
 * An EditTextPreference that copies each value passed to setText into its summary, so the current
 * text shows under the preference.
 */
package com.garvinor.services.keyboard;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class AutoSummaryEditTextPreference extends EditTextPreference {


    public AutoSummaryEditTextPreference(Context ctxt) {
        super(ctxt);
    }

    public AutoSummaryEditTextPreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    public AutoSummaryEditTextPreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Runs after super stores the value, so the summary matches the saved text.
        setSummary(text);
    }
}

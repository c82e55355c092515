package com.garvinor.widgets.CustomFonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.garvinor.smartservices.R;

/** A text view in the app's light Cairo font (res/font/cairo_light). */
public class CairoLightTV extends AppCompatTextView {

    public CairoLightTV(Context context) {
        this(context, null);
    }

    public CairoLightTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(context, R.font.cairo_light));
    }
}

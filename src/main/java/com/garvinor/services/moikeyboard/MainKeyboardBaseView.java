/*
 * A base keyboard View that declares a listener contract for key, text, swipe and press events,
 * and takes its default styling from the keyboardViewStyle theme attribute through its
 * constructors.
 */
package com.garvinor.services.moikeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garvinor.smartservices.R;

public class MainKeyboardBaseView extends View {
    private static final String TAG = "MainKbdBaseView";
    /**
     * Callbacks a host implements to receive key codes with touch coordinates, committed text,
     * four swipe directions, cancellation, and press and release of a primary code.
     */
    public interface OnKeyboardActionListener {
        void onKey(int primaryCode, int[] keyCodes, int x, int y);

        void onText(CharSequence text);

        boolean swipeLeft();

        boolean swipeRight();

        boolean swipeUp();

        boolean swipeDown();

        void onCancel();

        void onPress(int primaryCode);

        void onRelease(int primaryCode);
    }

    public void closing() {
        toString();
    }

    public MainKeyboardBaseView(Context context) {
        super(context);
    }

    public MainKeyboardBaseView(Context context, AttributeSet attrs) {
        // This is the constructor used when inflating from XML, so it passes the keyboardViewStyle
        // theme attribute as the default style for attributes the XML leaves unset.
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public MainKeyboardBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

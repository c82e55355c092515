/*
 * Single-method callback asking an implementer to animate its views, with the same signature as
 * FragmentCallBacks.animateViews.
 */
package com.garvinor.interfaces;

public interface OnSlideChange {
    void animateViews();
}

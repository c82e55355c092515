/*
 * Callback interface through which a caller asks an implementer to hide or animate its views.
 */
package com.garvinor.interfaces;

public interface FragmentCallBacks {
    void hideViews();
    void animateViews();
}

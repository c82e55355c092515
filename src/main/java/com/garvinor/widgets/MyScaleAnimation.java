/*
 * Declares an Animation subtype that adds no members, so it keeps the base Animation behaviour.
 */
package com.garvinor.widgets;

import android.view.animation.Animation;

public class MyScaleAnimation extends Animation {
}

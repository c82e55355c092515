/*
 * Maps animation progress to a damped cosine, 1 - e^(-t/amplitude)·cos(frequency·t), which
 * overshoots and settles at 1.
 */
package com.garvinor.smartservices.util;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 1 - 1·cos 0 = 0.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }



}

package com.garvinor.animations;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.daimajia.androidanimations.library.YoYo;

/**
 * Plays a Techniques animation on a view: MyAnim.with(technique).duration(..)...playOn(view).
 * A pivot of Float.MAX_VALUE means the view's centre.
 */
public class MyAnim {

    private MyAnim() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final YoYo.AnimationComposer composer;

        private AnimationComposer(Techniques technique) {
            composer = YoYo.with(technique.getAnimator());
        }

        public AnimationComposer duration(long duration) {
            composer.duration(duration);
            return this;
        }

        public AnimationComposer delay(long delay) {
            composer.delay(delay);
            return this;
        }

        public AnimationComposer repeat(int times) {
            composer.repeat(times);
            return this;
        }

        public AnimationComposer pivot(float pivotX, float pivotY) {
            composer.pivot(pivotX, pivotY);
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            composer.interpolate(interpolator);
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            composer.withListener(listener);
            return this;
        }

        public MyAnimString playOn(View target) {
            composer.playOn(target);
            return new MyAnimString();
        }
    }

    /** The running animation. */
    public static final class MyAnimString {
        private MyAnimString() {
        }
    }
}

package com.garvinor.animations;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/** The splash's own animators, used through Techniques. */
final class SplashAnimators {

    private SplashAnimators() {
    }

    /** The English "choose language" caption drops in from above its place. */
    public static class SlideInDownLang extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(target, "translationY", -target.getHeight() * 2f, 0));
        }
    }

    /** The Arabic caption rises from below its place. */
    public static class SlideInUpLangAr extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(target, "translationY", target.getHeight() * 2f, 0));
        }
    }

    /** The logo grows back from 0.8 to full size as the language picker comes in. */
    public static class ZoomInLogo extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1));
        }
    }

    /** The logo shrinks to 0.8, the end state the splash shows after the intro. */
    public static class ZoomOutLogo extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1, 0.8f),
                    ObjectAnimator.ofFloat(target, "scaleY", 1, 0.8f));
        }
    }
}

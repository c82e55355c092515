/*
 * Decides what follows the English company-name slide-in started by SplashFragment. In language
 * mode it waits one second on the calling thread's looper and starts the fragment's slide-out.
 * Otherwise it sets Utils.IS_ANIMATION_FINISHED. If Utils.IS_HYBRID_INITIALISED is already set, it
 * passes control to MainActivity. If not, it reveals the loading indicator.
 */
package com.garvinor.app;

import android.animation.Animator;
import android.os.Handler;

import com.garvinor.smartservices.MainActivity;
import com.garvinor.util.Utils;

class SplashAnimationEndListener implements Animator.AnimatorListener {
    final SplashFragment splashFragment;

    public SplashAnimationEndListener(SplashFragment splashFragment) {
        this.splashFragment = splashFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        if (splashFragment.isForLang) {
            new Handler().postDelayed(() -> {
                splashFragment.slideOutViews();

            }, 1000);
        } else {

            Utils.IS_ANIMATION_FINISHED = true;
            if (Utils.IS_HYBRID_INITIALISED) {

                ((MainActivity) splashFragment.context).handleEventOnWebInitalized();
            } else {

                splashFragment.avloadingIndicatorView.setAlpha(1);

            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

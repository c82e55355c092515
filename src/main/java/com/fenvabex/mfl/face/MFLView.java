/*
 * A FrameLayout that hosts the liveness capture fragment. startLivenessActivity creates a
 * VideoPhotoLivenessFragment, attaches the caller's listener and swaps it into this view through
 * the host activity's fragment manager. closeProcess later forwards a close request to that same
 * fragment. The requestLayout override queues an extra forced measure and layout pass at the
 * view's current size, so content added during a pending layout still gets laid out.
 */
package com.fenvabex.mfl.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvabex.mfl.face.pl.FaceCaptureActionListener;
import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;
import com.fenvabex.mfl.face.util.Logger;

@Keep
public class MFLView extends FrameLayout {

    /**
     * The fragment shown by the last startLivenessActivity call; closeProcess reads it, and it is
     * null until the first start.
     */
    private Fragment currentFragment;


    public MFLView(@NonNull Context context) {
        super(context);
    }

    public MFLView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MFLView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        // The extra pass is posted rather than run inline, so it happens on a later main-thread
        // turn, after the current layout request has been handled.
        post(measureAndLayout);
    }

    /**
     * Measures with EXACTLY specs built from the current width and height, then lays out at the
     * current bounds, so children are sized to the view as it stands now; a 0×0 view measures its
     * children at zero.
     */
    private void forceMeasureAndLayout() {
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
        );
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private final Runnable measureAndLayout = () -> forceMeasureAndLayout();

    public void closeProcess() {
        // If no fragment was ever started, or the current one is not a liveness fragment, the call
        // does nothing.
        if (currentFragment != null) {
            if (currentFragment instanceof VideoPhotoLivenessFragment) {
                ((VideoPhotoLivenessFragment) currentFragment).closeProcess();
            }
        }
    }

    public void startLivenessActivity(
            FaceCaptureActionListener faceActionListener
    ) {
        Logger.log("startLivenessActivity() invoked.");
        try {
            // The context must be an AppCompatActivity; any other context throws
            // ClassCastException here, and that exception is not caught below.
            FragmentManager fragmentManager =
                    ((AppCompatActivity) getContext())
                            .getSupportFragmentManager();

            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();

            currentFragment = VideoPhotoLivenessFragment.newInstance();
            ((VideoPhotoLivenessFragment) currentFragment)
                    .setLivenessStateListener(faceActionListener);

            // The view's own id is the container, so the view needs a non-zero id; a zero id makes
            // replace throw IllegalArgumentException, which the catch below logs.
            fragmentTransaction.replace(
                    getId(),
                    currentFragment,
                    "fragment_pl_liveness"
            );
            // Committing while allowing state loss lets this run even after the activity has saved
            // its state; in that case the transaction is not part of the saved state.
            fragmentTransaction.commitAllowingStateLoss();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.log("startLivenessActivity() -> exception=" + e.getMessage());
        }
    }


}

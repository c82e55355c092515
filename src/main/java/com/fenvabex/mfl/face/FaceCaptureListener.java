package com.fenvabex.mfl.face;

import com.fenvabex.mfl.face.pl.FaceCaptureActionListener;

/**
 * The capture listener SDK hands to MFLView: the fragment ends a run through onFinished (result as
 * it stands) or reset (cancelled), the crop step through notifyFailure.
 */
public interface FaceCaptureListener extends FaceCaptureActionListener {
    SDK getSdk();

    void onFinished();

    void reset();

    void notifyFailure();
}

package com.fenvabex.mfl.face.pl;

/**
 * Ends a face capture run: cancelled (no portraits, STOPPED) or failed (the result as it stands).
 */
public interface FaceCaptureActionListener {
    void onFaceCaptureCancelled();

    void onFaceCaptureFailed();
}

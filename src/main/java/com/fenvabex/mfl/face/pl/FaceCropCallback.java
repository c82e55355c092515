package com.fenvabex.mfl.face.pl;

import androidx.annotation.Nullable;

import com.fenvabex.mfl.face.bestface.BestFaceResult;

/**
 * Receives the outcome of a best face crop.
 */
public interface FaceCropCallback {
    void onProcessed(@Nullable BestFaceResult bestFaceResult);
}

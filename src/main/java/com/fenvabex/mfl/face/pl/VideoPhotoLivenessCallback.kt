package com.fenvabex.mfl.face.pl

import com.fenvabex.mfl.face.bestface.BestFaceResult

/**
 * The crop callback the fragment hands to FaceCropExecutor; it carries the fragment, whose
 * listener and media the crop's ending reads.
 */
internal class VideoPhotoLivenessCallback(
    val fragment: VideoPhotoLivenessFragment,
    private val delegate: FaceCropCallback
) : FaceCropCallback {
    override fun onProcessed(bestFaceResult: BestFaceResult?) {
        delegate.onProcessed(bestFaceResult)
    }
}

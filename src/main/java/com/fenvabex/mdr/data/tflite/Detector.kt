package com.fenvabex.mdr.data.tflite

import android.graphics.Bitmap
import android.graphics.RectF

interface Detector {
    /** An immutable result returned by a Detector describing what was recognized. */
    data class Recognition(
        val id: String,
        /**
         * A detected document type like "visa", "eid_front", "eid_back", "passport" and "other_id"
         */
        val title: String,
        val confidence: Float,
        /** Optional location within the source image for the location of the recognized object.  */
        val location: RectF?
    )

    /**
     * Implementations may return null instead of a list; TfLiteDetector does so once close() has
     * run.
     */
    fun recognizeImage(bitmap: Bitmap): List<Recognition>?

    fun close()
}

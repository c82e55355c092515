/*
 * Declares both sides of the liveness screen. View receives face bounds, low-light levels, log
 * text and a final shut-down with a result code, recorded videos or an error message. Presenter
 * holds the session state and starts and stops liveness, recording and the camera.
 */
package com.calnevia.live.screens.presentation

import android.content.Context
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.Size

import com.calnevia.live.core.model.PureLiveAbstractMedia

import java.util.LinkedList

import unnamed.LivenessActionFlow

internal interface LivenessMVPContract {

    interface View {
        fun updateBounds(analyzedSize: Size, boundingBox: RectF)
        /**
         * Result and errorMessage both default to null, so callers pass only the one that applies.
         */
        fun shutDown(resultCode: Int, result: List<PureLiveAbstractMedia.PureLiveVideo>? = null, errorMessage: String? = null)
        fun lowLightDetected(level: Float)
        fun updateLogText(log: String)
    }

    interface Presenter {

        val scenarioSessionId: String
        var previewSize: Size?
        val actionsDelegate: LivenessActionFlow?
        var shutDowned: Boolean

        fun startLiveness(context: Context, actions: LinkedList<String>, attempts: Int?, totalAttempts: Int?, host: LivenessActionFlow.SessionHost)
        fun stopLiveness()
        fun startRecord(context: Context, fileName: String)
        fun stopRecord(isCancel: Boolean)
        fun openCamera(previewSurfaceTexture: SurfaceTexture)
        fun onDestroy()

    }

}

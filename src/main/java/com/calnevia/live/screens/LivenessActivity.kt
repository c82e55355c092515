package com.calnevia.live.screens

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.calnevia.live.core.PureLiveLivenessSDK.Extra

/**
 * The liveness screen's activity. Only the start intent is here so far: the screen that hosts
 * LivenessFragment and turns its result into setResult comes with the screen's own work (issue 13).
 */
class LivenessActivity : AppCompatActivity() {
    companion object {
        fun createStartIntent(
            context: Context,
            actions: Array<String>,
            attempts: Int?,
            totalAttempts: Int?,
            allowDebugVisualization: Boolean,
        ): Intent = Intent(context, LivenessActivity::class.java).apply {
            putExtra(Extra.EXTRA_ACTIONS, actions)
            // An unset limit leaves its extra out.
            attempts?.let { putExtra(Extra.EXTRA_ATTEMPTS, it) }
            totalAttempts?.let { putExtra(Extra.EXTRA_TOTAL_ATTEMPTS, it) }
            putExtra(Extra.EXTRA_ALLOW_DEBUG_VISUALIZATION, allowDebugVisualization)
        }
    }
}

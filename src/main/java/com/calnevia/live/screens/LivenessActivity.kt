package com.calnevia.live.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calnevia.live.core.PureLiveLivenessResultCode
import com.calnevia.live.core.PureLiveLivenessSDK.Extra
import com.calnevia.live.databinding.LayoutContainerBinding

/**
 * Hosts LivenessFragment with the start intent's extras as its arguments and hands the fragment's
 * result (code, error message, media) back to the caller through setResult.
 */
class LivenessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LayoutContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportFragmentManager.setFragmentResultListener(Extra.REQUEST_CODE, this) { _, result ->
            setResult(result.getInt(Extra.EXTRA_RESULT_CODE), Intent().putExtras(result))
            finish()
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.container.id, LivenessFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    /**
     * Leaving the screen (back or the close button) ends it as force closed.
     */
    override fun onBackPressed() {
        setResult(
            PureLiveLivenessResultCode.FORCE_CLOSED,
            Intent().putExtra(Extra.EXTRA_RESULT_CODE, PureLiveLivenessResultCode.FORCE_CLOSED)
        )
        finish()
    }

    companion object {
        fun createStartIntent(
            context: Context,
            actions: Array<String>,
            attempts: Int?,
            totalAttempts: Int?,
            allowDebugVisualization: Boolean,
        ): Intent = Intent(context, LivenessActivity::class.java)
            .putExtra(Extra.EXTRA_ACTIONS, actions)
            .putExtra(Extra.EXTRA_ATTEMPTS, attempts)
            .putExtra(Extra.EXTRA_TOTAL_ATTEMPTS, totalAttempts)
            .putExtra(Extra.EXTRA_ALLOW_DEBUG_VISUALIZATION, allowDebugVisualization)
    }
}

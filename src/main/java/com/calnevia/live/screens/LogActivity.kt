/*
 * Shows the text of the app's log file, scrolls to its end, and lets the user clear the log or
 * copy it to the clipboard as plain text.
 */
package com.calnevia.live.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.calnevia.live.databinding.ActivityLogBinding

import unnamed.AppLogger
import unnamed.Scheduler

class LogActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.logText.text = AppLogger.instance.readLogFile()
        // Scrolls to the bottom by scrolling to the height of the scroll view's first child, as
        // measured when the Scheduler callback runs.
        Scheduler.runDelayed(1) {
            binding.scrollView.scrollTo(0, binding.scrollView.getChildAt(0).height)
        }
        binding.clearButton.setOnClickListener {
            // Empties both the log file and the shown text, so the screen matches the file.
            AppLogger.instance.resetLogFile()
            binding.logText.text = ""
        }
        binding.copyButton.setOnClickListener {
            try {
                // The toast appears only if copying succeeded; any exception is only printed.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("log", binding.logText.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

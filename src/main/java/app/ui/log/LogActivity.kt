/*
 * Shows the app's log file in a scroll view scrolled to its end, with buttons that either empty
 * the log or copy the shown text to the clipboard.
 */
package app.ui.log

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calnevia.live.databinding.ActivityLogBinding
import unnamed.AppLogger
import unnamed.Scheduler

class LogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.logText.text = AppLogger.readLogFile()
        // Deferred so that the text has been laid out and the child's height covers the whole log
        // before scrolling to it.
        Scheduler.postDelayed(1) {
            with(binding.scrollView) { scrollTo(0, getChildAt(0).height) }
        }

        // The unused View parameter lets this local function serve as a click listener through a
        // function reference.
        fun clearLog(view: View) {
            // Empties the file and the view together, so the copy button then copies an empty
            // string.
            AppLogger.resetLogFile()
            binding.logText.text = ""
        }

        fun copyLog(view: View) {
            try {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the text currently shown, not a fresh read of the file.
                val clip = ClipData.newPlainText("log", binding.logText.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // On failure, no toast is shown and only the stack trace is printed.
                e.printStackTrace()
            }
        }
        binding.clearButton.setOnClickListener(::clearLog)
        binding.copyButton.setOnClickListener(::copyLog)
    }
}

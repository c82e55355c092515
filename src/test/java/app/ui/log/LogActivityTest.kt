package app.ui.log

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ScrollView
import android.widget.TextView
import com.calnevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppLogger
import unnamed.SdkConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogActivityTest {

    @Test
    fun theLogScreenShowsTheLogAndCopiesAndClearsIt() {
        val app = RuntimeEnvironment.getApplication()
        SdkConfig.appContext = app
        AppLogger.logTagged("FaceCheckSDK", "start record action")
        val end = System.currentTimeMillis() + 5000
        while ("start record action" !in AppLogger.readLogFile() && System.currentTimeMillis() < end) Thread.sleep(20)

        // The liveness screen's log button opens it with this intent.
        val screen = Robolectric.buildActivity(LogActivity::class.java, Intent(app, LogActivity::class.java)).setup().get()
        val text = screen.findViewById<TextView>(R.id.logText)!!
        assertTrue(text.text.contains("FaceCheckSDK: [") && text.text.contains("start record action"))

        screen.findViewById<TextView>(R.id.copyButton)!!.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        screen.findViewById<TextView>(R.id.clearButton)!!.performClick()
        assertEquals("", text.text.toString())
        assertEquals("", AppLogger.readLogFile())
    }

    @Test
    fun aLogOfSeveralScreensOpensAtItsLastLine() {
        SdkConfig.appContext = RuntimeEnvironment.getApplication()
        AppLogger.resetLogFile()
        repeat(200) { AppLogger.logTagged("FaceCheckSDK", "line $it") }
        val end = System.currentTimeMillis() + 5000
        while ("line 199" !in AppLogger.readLogFile() && System.currentTimeMillis() < end) Thread.sleep(20)

        val screen = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        val scroll = screen.findViewById<ScrollView>(R.id.scrollView)!!
        assertTrue(scroll.getChildAt(0).height > 2 * scroll.height)
        assertEquals(scroll.getChildAt(0).height - scroll.height, scroll.scrollY)
    }
}

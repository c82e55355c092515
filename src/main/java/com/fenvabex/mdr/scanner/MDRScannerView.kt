/*
 * Hosts the scanner fragment inside this FrameLayout, whose context must be an AppCompatActivity.
 * startDocumentScan must run first: it creates the fragment, and capture, go and removeView do
 * nothing until it exists. capture and go set and clear the fragment's readyToCapture flag around
 * each capture, and detaching from the window removes the fragment.
 */
package com.fenvabex.mdr.scanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.utils.DocLogger

@Keep
class MDRScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var fragment: DocumentScannerFragment? = null

    internal fun startDocumentScan() {
        DocLogger.instance.debug("invoked")
        try {
            val activity = context as AppCompatActivity
            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragment = DocumentScannerFragment()
            // This view's own id is the container; a zero id makes replace throw
            // IllegalArgumentException, which the catch only prints.
            fragmentTransaction.replace(this.id, fragment!!, FRAGMENT_NAME)
            fragmentTransaction.commit()
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
        }
    }

    internal fun removeView() {
        DocLogger.instance.debug("invoked")
        fragment?.let {
            val activity = context as AppCompatActivity
            val fragmentManager = activity.supportFragmentManager
            // Allows removal even after the activity has saved its state, where a plain commit
            // would throw.
            fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    internal fun capture() {
        DocLogger.instance.debug("invoked")
        fragment?.let { fragment ->
            with(fragment) {
                DocLogger.instance.debug("invoked")
                // While the flag is set, further capture calls are only logged and FrameAnalyzer
                // skips every frame.
                if (!readyToCapture) {
                    readyToCapture = true
                    requireActivity().runOnUiThread(CaptureRunnable(this))
                } else {
                    DocLogger.instance
                        .debug("captureDocumentImage-> invoke DocumentReaderSDK.go() before capturing document.")
                }
            }
        }
    }

    internal fun go() {
        DocLogger.instance.debug("invoked")
        fragment?.let { fragment ->
            with(fragment) {
                DocLogger.instance.debug("invoked")
                with(DocumentReaderSDK.hintImage) {
                    if (this != null) {
                        ivHintImage.visibility = View.VISIBLE
                        ivHintImage.startAnimation(fragment.alphaAnimation)
                        // Page one shows hint index 0, and any other page shows index 1.
                        if (getPageNumber() == 1) {
                            ivHintImage.setImageBitmap(this[0])
                        } else {
                            ivHintImage.setImageBitmap(this[1])
                        }
                    }
                    // Stage 1 defers to FlagResetTask on the main looper after 2500 ms; other
                    // stages clear the flag at once.
                    if (captureStage == 1) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            FlagResetTask(fragment),
                            2500L
                        )
                    } else {
                        readyToCapture = false
                    }
                }
            }
        }
    }

    /**
     * Measures at exactly the current width and height and lays out at the current bounds, so
     * child changes apply without waiting for a parent layout pass.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posted rather than run inline, so the pass happens after the current layout request
        // returns.
        post(measureAndLayout)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DocLogger.instance.debug("invoked")
        // Removes the fragment together with its view; nothing happens if scanning never started.
        removeView()
    }


    companion object {
        private const val FRAGMENT_NAME: String = "fragment_mdr_doc"
    }
}

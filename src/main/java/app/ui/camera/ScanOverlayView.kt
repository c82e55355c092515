/*
 * Draws the overlay above a camera preview. It draws a frame (an oval or a rounded rectangle) cut
 * out of the view and coloured by faceFitted, and an optional debug band and detected-face oval.
 * It also draws a scan bar that greys out everything outside a moving band, and a short
 * full-screen green flash. startScan drives barPosition through a ValueAnimator whose updates fire
 * the flash once. trigger fades whitePaint in around the frame, and stopScan cancels both
 * animators and resets the shared state (barPosition, flash, flashFired, triggered) read by
 * onDraw.
 */
package app.ui.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import kotlin.math.roundToInt
import unnamed.FrameCustomization
import unnamed.LivenessSdk
import unnamed.Scheduler

open class ScanOverlayView : View {
    /**
     * Set by trigger and cleared by stopScan; while set, the end of a flash does not call
     * flashListener.off().
     */
    private var triggered = false
    var faceRect: RectF? = null
        set(value) {
            // normalize mutates the caller's rect in place, and the stored value is a new oval box
            // derived from it rather than the rect assigned.
            value?.let(::normalize)
            field = value?.let { toFaceOvalRect(value) }
            invalidate()
            if (debugVisualization) {
                invalidate()
            }
        }
    /**
     * Frame width as a fraction of the 3:4 area used by applyRelativeWidthForOval; 0 or less hides
     * the frame.
     */
    var relativeWidth: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    var faceFitted: Boolean = false
        set(value) {
            field = value
            invalidate()
            if (field != value) {
                invalidate()
            }
            field = value
        }
    var debugVisualization: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    interface FlashListener {
        fun on()
        fun off()
    }

    var flashListener: FlashListener? = null

    private var scanAnimatorSet: AnimatorSet? = null
    private var triggerAnimator: ValueAnimator? = null
    private var barPosition = -1f
    private var flash = false
        set(value) {
            field = value
            invalidate()
        }
    private var flashFired = false
    /**
     * The debug band spans relativeWidth ± tolerance / 2, so ±0.035 here.
     */
    private var tolerance: Float = 0.07f
    /**
     * Both values are read from the SDK config once, when the view is constructed, and scaled by
     * display density; the stroke is twice the configured width.
     */
    private val cornerRadius = toDp(LivenessSdk.config.customization.frameCustomization.cornerRadius)
    private val strokeWidthPx: Float = toDp(LivenessSdk.config.customization.frameCustomization.strokeWidth) * 2


    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        setWillNotDraw(false)
        // With a hardware layer, the CLEAR paint used in onDraw clears pixels only inside this
        // view's own layer, leaving the preview beneath visible.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!flash) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), framePaint)
            // whitePaint starts at alpha 0, so this fill shows only once trigger raises its alpha.
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), whitePaint)

            val paint = if (faceFitted) {
                okPaint
            } else {
                notOkPaint
            }

            if (relativeWidth > 0) {
                applyRelativeWidthForOval(tempRect, relativeWidth)
                when (LivenessSdk.config.customization.frameCustomization.geometryType) {
                    FrameCustomization.GeometryType.OVAL -> {
                        drawOvalAsArc(canvas, tempRect, paint)
                        // The stroke is centred on the shape's edge, so filling the same shape
                        // with the CLEAR paint removes the interior and the inner half of the
                        // stroke. This leaves the outer half of the stroke around a transparent
                        // window.
                        drawOvalAsArc(canvas, tempRect, transparentPaint)
                    }

                    else -> {
                        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint)
                        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, transparentPaint)
                    }
                }
            }

            if (debugVisualization) {
                when (LivenessSdk.config.customization.frameCustomization.geometryType) {
                    FrameCustomization.GeometryType.OVAL -> {
                        // Filling the larger shape and then clearing the smaller one leaves a ring
                        // as wide as the tolerance.
                        applyRelativeWidthForOval(tempRect, relativeWidth + tolerance / 2)
                        drawOvalAsArc(canvas, tempRect, tolerancePaint)
                        applyRelativeWidthForOval(tempRect, relativeWidth - tolerance / 2)
                        drawOvalAsArc(canvas, tempRect, transparentPaint)
                    }

                    else -> {
                        applyRelativeWidthForOval(tempRect, relativeWidth + tolerance / 2)
                        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, tolerancePaint)
                        applyRelativeWidthForOval(tempRect, relativeWidth - tolerance / 2)
                        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, transparentPaint)
                    }
                }
                faceRect?.let { drawOvalAsArc(canvas, it, userFacePaint) }
            }

            if (barPosition >= 0) {
                // Example: height 2000 and barPosition 0.5 give pos 880 and bh 240, so only the
                // band from 880 to 1120 stays ungreyed.
                val pos = barPosition * (1 - SCAN_BAR_HEIGHT) * height
                val bh = height * SCAN_BAR_HEIGHT
                canvas.drawRect(0f, 0f, width.toFloat(), pos, barPaintInverse)
                canvas.drawRect(0f, pos + bh, width.toFloat(), height.toFloat(), barPaintInverse)
            }
        } else {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), flashPaint)
        }
    }

    /**
     * Two half-ellipse arcs without centre lines together trace the whole ellipse.
     */
    private fun drawOvalAsArc(canvas: Canvas, box: RectF, paint: Paint) {
        canvas.drawArc(box, 0f, 180f, false, paint)
        canvas.drawArc(box, 180f, 180f, false, paint)
    }

    private var transparentPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val flashPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
    }
    private var barPaintInverse: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = 10f
        alpha = 240
    }
    private var tolerancePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        alpha = 16
    }
    private var userFacePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = toDp(2f)
        style = Paint.Style.STROKE
    }
    private var tempRect: RectF = RectF()
    private val framePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(0, 0, 0, 0)
    }
    private val whitePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(255, 220, 230, 210)
        alpha = 0
    }
    private val okPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = LivenessSdk.config.customization.frameCustomization.strokeColorFaceInFrame
    }
    private val notOkPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = LivenessSdk.config.customization.frameCustomization.strokeColorFaceOutOfFrame

    }

    /**
     * Cancelling a running set also delivers onAnimationEnd to its listener, which hides the bar
     * and the text view.
     */
    fun startScan(duration: Long, scanTextView: View) {
        scanAnimatorSet?.cancel()
        scanAnimatorSet = AnimatorSet()
        scanAnimatorSet?.play(
            createAnimator(duration, scanTextView, 0.5f, 1f, 1f, 0.5f, 0f)
        )
        scanAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                barPosition = -1f
                invalidate()
                scanTextView.visibility = GONE
            }
        })
        scanAnimatorSet?.start()
        scanTextView.visibility = View.VISIBLE
    }

    private fun createAnimator(duration: Long, scanTextView: View, vararg fractions: Float): ValueAnimator {
        val animator = ValueAnimator.ofFloat(*fractions)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = duration
        // Reset per animator, so each scan can flash once; during the hold at 1f later frames see
        // flashFired and skip.
        flashFired = false
        animator.addUpdateListener {
            val v = it.animatedValue as Float
            barPosition = v
            // Keeps scanTextView over the band drawn in onDraw, both positioned by barPosition
            // times (1 - SCAN_BAR_HEIGHT) of the height.
            scanTextView.y = v * height * (1f - SCAN_BAR_HEIGHT)
            scanTextView.layoutParams.height = Math.rint((height * SCAN_BAR_HEIGHT).toDouble()).toFloat().toInt()
            scanTextView.layoutParams.width = width

            if (v == 1f && !flash && !flashFired) {
                flashFired = true
                flash = true
                flashListener?.on()
                // After 150 ms the green fill is removed, and off() is called only if trigger has
                // not run in the meantime.
                Scheduler.postDelayed(150) {
                    flash = false
                    if (!triggered) {
                        flashListener?.off()
                    }
                    invalidate()
                }
            }
            invalidate()
        }
        return animator
    }

    fun stopScan(scanTextView: View) {
        scanAnimatorSet?.cancel()
        triggerAnimator?.cancel()
        // Zeroing alpha here undoes any fade from trigger. Updates that trigger's animator has
        // already posted see triggered as false and leave the alpha alone.
        whitePaint.alpha = 0
        barPosition = -1f
        flash = false
        flashFired = false
        triggered = false
        scanTextView.visibility = View.GONE
        invalidate()
    }

    fun trigger() {
        triggered = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                // Each update is posted through Scheduler, so the value is read and applied when
                // the posted block runs.
                Scheduler.post {
                    // Fades the white fill from alpha 0 to 255 over 250 ms, decelerating.
                    if (triggered) whitePaint.alpha = (255 * (it.animatedValue as Float)).toInt()
                    invalidate()
                }
            }
            duration = 250
            interpolator = DecelerateInterpolator()
        }.also { triggerAnimator = it }.start()
    }

    private fun toDp(dp: Float): Float {
        // Converts dp to pixels by multiplying by display density.
        return context.resources.displayMetrics.density * dp
    }

    companion object {
        /**
         * Fraction of the view height taken by the scan band.
         */
        const val SCAN_BAR_HEIGHT = 0.12f
    }

    /**
     * Used for both geometry types. The box sits in a 3:4 area spanning the full height; cx works
     * out to width / 2. Example: 1080x2000 and relativeWidth 0.6 give innerWidth 1500, rx 450, ry
     * 720 and a box of 90, 280, 990, 1720.
     */
    private fun applyRelativeWidthForOval(rect: RectF, relativeWidth: Float) {
        val innerWidth = height / 4f * 3f
        val offsetX = (innerWidth - width) / 2f
        val rx = (relativeWidth * innerWidth / 2f).roundToInt()
        val ry = (1.6f * rx).roundToInt()
        val cx = (innerWidth / 2f - offsetX).roundToInt()
        val cy = (height / 2f).roundToInt()
        rect.set((cx - rx).toFloat(), (cy - ry).toFloat(), (cx + rx).toFloat(), (cy + ry).toFloat())
    }

    private fun normalize(rect: RectF) {
        // Swaps the edges so that left ≤ right, which the width and centre used by toFaceOvalRect
        // assume.
        if (rect.right < rect.left) {
            val l = rect.right
            rect.right = rect.left
            rect.left = l
        }
    }

    private fun toFaceOvalRect(rect: RectF): RectF {
        // The input's height is ignored. Example: a rect 400 wide gives rx 158 and ry 252.8 around
        // its centre.
        val rx = 0.79f * rect.width() / 2f
        val ry = 1.6f * rx
        return RectF(rect.centerX() - rx, rect.centerY() - ry, rect.centerX() + rx, rect.centerY() + ry)
    }
}

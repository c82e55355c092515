/*
 * Fits a TextureView to a set aspect ratio: onMeasure shrinks one side to match it, then onLayout
 * scales the view so its height fills the parent's. setAspectRatio stores the ratio and requests
 * layout, which runs both in turn.
 */
package app.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.TextureView
import android.view.View
import unnamed.AppLogger

open class AspectTextureView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    TextureView(context, attrs, defStyle) {
    // Width-to-height ratio to keep; null means plain sizing and a scale of 1.
    private var ratio: Size? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example: a parent 2000 px tall and a view laid out 1500 px tall give scale 1.333.
        val scale = (parent as? View)?.takeIf { ratio != null }?.run { height.toFloat() / (bottom - top) } ?: 1f
        if (scaleX != scale || scaleY != scale) {
            AppLogger.logTagged("OzLivenessSDK", "  preview scale - $scale")
            scaleX = scale
            scaleY = scale
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val ratio = ratio
        if (ratio != null) {
            // Cross-multiplies to compare ratios without division. Example: ratio 3x4 with
            // 1080x2000 offered gives 4320 < 6000, so the height becomes 1440.
            if (ratio.height * width < ratio.width * height) {
                height = (ratio.height * width) / ratio.width
            } else {
                width = (ratio.width * height) / ratio.height
            }
        }
        setMeasuredDimension(width, height)
    }

    fun setAspectRatio(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        val ratioSize = Size(width, height)
        // A zero width or height clears the ratio instead of storing it.
        ratio = with(ratioSize) { takeIf { width > 0 && height > 0 } }?.let { ratioSize }
        requestLayout()
    }
}

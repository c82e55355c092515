/*
 * Pairs a bitmap with a rotation value in degrees.
 */
package unnamed

import android.graphics.Bitmap
import kotlin.jvm.JvmField

data class BitmapPhoto(@JvmField val bitmap: Bitmap, @JvmField val rotationDegrees: Int)

/*
 * Decodes an image at a sample size derived from its original and target sizes, then rescales only
 * when the decoded dimensions differ from the target.
 */
package unnamed

import android.graphics.Bitmap

class BitmapScaler(private val sizeTransformer: (CameraSize) -> CameraSize) :
    (ImageInput) -> BitmapPhoto {

    override fun invoke(input: ImageInput): BitmapPhoto {
        val originSize = input.imageSize()
        val targetSize = originSize.let(sizeTransformer)
        // A null decode throws ImageException; the input's rotation passes through unchanged.
        return input.decodeBitmap(originSize.sampleSizeFor(targetSize))
            ?.run { if (width == targetSize.width && height == targetSize.height) this else Bitmap.createScaledBitmap(this, targetSize.width, targetSize.height, true) }
            ?.let { bitmap -> BitmapPhoto(bitmap, input.rotation) }
            ?: throw ImageException()
    }
}

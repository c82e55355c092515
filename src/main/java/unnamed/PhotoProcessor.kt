/*
 * Wraps a pending captured image and derives a new PendingResult through transform. One path
 * writes the image to a file and the other scales it into a bitmap. Factory.create builds the
 * wrapper from a Future and passes the logger to PendingResult.fromFuture.
 */
package unnamed

import java.io.File
import java.util.concurrent.Future

@Suppress("PMD.DataClass")
class PhotoProcessor(private val pendingResult: PendingResult<ImageInput>) {

    fun saveTo(file: File): PendingResult<Unit> = pendingResult.transform(SaveToFileTransformer(file, PhotoFileWriter))

    fun resize(sizeTransformer: (CameraSize) -> CameraSize): PendingResult<BitmapPhoto> =
        pendingResult.transform(BitmapScaler(sizeTransformer))

    companion object Factory {
        fun create(photoFuture: Future<ImageInput>, logger: Logger): PhotoProcessor {
            return PhotoProcessor(PendingResult.fromFuture(photoFuture, logger))
        }
    }
}

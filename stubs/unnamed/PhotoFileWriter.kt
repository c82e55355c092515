// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed

import java.io.File

/** Writes a photo's JPEG bytes to a file. */
object PhotoFileWriter {
    fun write(input: ImageInput, file: File) {
        file.parentFile?.mkdirs()
        file.writeBytes(input.encodedImage)
    }
}

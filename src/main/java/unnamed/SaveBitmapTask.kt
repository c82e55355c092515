/*
 * Writes the current frame of source to a JPEG with a random UUID name in the app's private
 * pl_media directory and returns its path. When uploading is enabled, the path is paired with the
 * MediaStorage.zipFiles result.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Сохраняет кадр действия в JPEG-файл и возвращает путь к нему.
 * При [uploadEnabled] вторым значением возвращается результат [MediaStorage] для этого файла.
 */
class SaveBitmapTask(
    private val source: LivenessAction,
    private val uploadEnabled: Boolean,
    private val session: LivenessActionFlow
) : () -> Pair<String?, String?> {

    override fun invoke(): Pair<String?, String?> = try {
        val bitmap = source.getFrame()
        if (bitmap != null) {
            val appContext = SdkConfig.appContextNotNull
            val parent = appContext.getDir("pl_media", Context.MODE_PRIVATE)
            val file = File(parent, "${UUID.randomUUID()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            // An empty file yields a null path, which also skips zipping.
            val path = file.takeIf { file.length() > 0L }?.absolutePath
            if (uploadEnabled && path != null) {
                path to MediaStorage.zipFiles(
                    session.master.context,
                    listOf(path)
                )
            } else {
                path to null
            }
        } else {
            null to null
        }
    } catch (ex: Exception) {
        // Any exception, including one from zipFiles, gives null to null. A file that was already
        // written stays on disk.
        null to null
    }
}

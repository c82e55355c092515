package unnamed

import android.content.Context
import android.graphics.Bitmap
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.deleteRecursively

object MediaStorage {
    /**
     * Returns null on any failure. Entries are JPEG at quality 100 with random UUID names, so
     * entry names never collide.
     */
    fun zipBitmaps(context: Context, bitmaps: List<Bitmap>): File? {
        return try {
            val dir = context.getDir("media", Context.MODE_PRIVATE)
            val zipFile = File(dir, "${UUID.randomUUID()}.zip")

            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOut ->
                val buffer = ByteArray(8192)

                bitmaps.forEach { bitmap ->
                    ByteArrayOutputStream().use { bitmapStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream)

                        val entry = ZipEntry("${UUID.randomUUID()}.jpg")
                        zipOut.putNextEntry(entry)

                        BufferedInputStream(
                            ByteArrayInputStream(bitmapStream.toByteArray())
                        ).use { input ->
                            var count: Int
                            while (input.read(buffer).also { count = it } != -1) {
                                zipOut.write(buffer, 0, count)
                            }
                        }
                    }
                }
                // The use block closes the stream and finishes the zip before the file is
                // returned.
                zipFile
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Entries are named by file name only, so two paths with the same name make putNextEntry throw
     * and the method return null.
     */
    fun zipFiles(context: Context, files: List<String>): String? {
        return try {
            val dir = context.getDir("pl_media", Context.MODE_PRIVATE)
            val zipFile = File(dir, "${UUID.randomUUID()}.zip")

            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOut ->
                val buffer = ByteArray(8192) // Буфер 8 КБ
                for (filePath in files) {
                    val file = File(filePath)
                    val entry = ZipEntry(file.name)
                    zipOut.putNextEntry(entry)

                    BufferedInputStream(FileInputStream(filePath)).use { input ->
                        var count: Int
                        while (input.read(buffer).also { count = it } != -1) {
                            zipOut.write(buffer, 0, count)
                        }
                    }
                }
            }
            zipFile.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    fun clearPlMediaCache(context: Context) = runCatching {
        // getDir creates the directory if it is missing. The Result holds deleteRecursively's
        // outcome or the caught exception.
        val cacheDir = context.getDir("pl_media", Context.MODE_PRIVATE)
        if (cacheDir.exists() && cacheDir.isDirectory) {
            cacheDir.deleteRecursively()
        } else {
            null
        }
    }

    fun clearPlVideoCache(context: Context) = runCatching {
        // This behaves the same as clearPlMediaCache, but for the pl_video directory.
        val cacheDir = context.getDir("pl_video", Context.MODE_PRIVATE)
        if (cacheDir.exists() && cacheDir.isDirectory) {
            cacheDir.deleteRecursively()
        } else {
            null
        }
    }
}

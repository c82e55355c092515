/*
 * Models one captured media item as a video, a photo or a shot set, each parcelable so it can pass
 * between Android components. Each carries a FaceMode tag and a list of extra string tags. toFile
 * picks the path that stands for the item. The base class defaults tag to null and tags to empty,
 * but all three variants override both.
 */
package app.media.model

import android.os.Parcelable
import java.io.File
import kotlinx.parcelize.Parcelize
import unnamed.FaceMode

sealed class MediaSource {
    open val tag: FaceMode? = null

    open val tags: List<String> = emptyList()

    /**
     * For a video, preferredMediaPath wins when it is non-null, otherwise videoPath is used;
     * bestShotPath is never consulted here. The when has no else because the class is sealed, so
     * adding a variant forces a new branch here.
     */
    fun toFile(): File = when(this) {
        is VideoSource -> File(preferredMediaPath ?: videoPath)
        is PhotoSource -> File(photoPath)
        is ShotSetSource -> File(archivePath)
    }

    @Parcelize
    data class VideoSource(
        override val tag: FaceMode,
        val videoPath: String,
        val bestShotPath: String?,
        val preferredMediaPath: String?,
        val additionalTags: List<String> = emptyList()
    ): MediaSource(), Parcelable {
        override val tags: List<String>
            get() = additionalTags

        override fun toString(): String =
            "OzVideo(tag=$tag, videoPath=$videoPath, bestShotPath=$bestShotPath, " +
                "preferredMediaPath=$preferredMediaPath, additionalTags=$additionalTags)"
    }


    @Parcelize
    data class PhotoSource(
        override val tag: FaceMode,
        val photoPath: String,
        val additionalTags: List<String> = emptyList()
    ): MediaSource(), Parcelable {
        override val tags: List<String>
            get() = additionalTags

        override fun toString(): String =
            "OzDocumentPhoto(tag=$tag, photoPath=$photoPath, additionalTags=$additionalTags)"
    }

    @Parcelize
    data class ShotSetSource(
        override val tag: FaceMode,
        val archivePath: String,
        val additionalTags: List<String>
    ): MediaSource(), Parcelable {
        override val tags: List<String>
            get() = additionalTags

        override fun toString(): String =
            "OzShotSet(tag=$tag, archivePath=$archivePath, additionalTags=$additionalTags)"
    }
}

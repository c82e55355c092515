/*
 * Models one captured media item as a parcelable sealed hierarchy with three variants: a video, a
 * document photo, and a shot set stored as an archive. Each variant carries a media tag and a list
 * of extra string tags. Secondary constructors fill any omitted fields with null or an empty list.
 * Getters on the base class switch over the variant to choose the image path, the file to use and
 * a time-stamped name.
 */
package com.calnevia.live.core.model

import android.os.Parcelable
import androidx.annotation.Keep
import java.io.File
import kotlinx.parcelize.Parcelize

@Keep
public sealed class PureLiveAbstractMedia: Parcelable {

    public abstract val tag: PureLiveMediaTag

    public open val additionalTags: List<String> = emptyList()

    /**
     * The best-shot and preferred paths may be null; every shorter constructor below sets them to
     * null and the extra tags to an empty list.
     */
    @Parcelize
    public data class PureLiveVideo(
        override val tag: PureLiveMediaTag,
        public val videoPath: String,
        public val bestShotPath: String?,
        public val preferredMediaPath: String?,
        override val additionalTags: List<String>
    ): PureLiveAbstractMedia() {

        public constructor(
            tag: PureLiveMediaTag,
            videoPath: String
        ): this(
            tag = tag,
            videoPath = videoPath,
            bestShotPath = null,
            preferredMediaPath = null,
            additionalTags = emptyList()
        )

        public constructor(
            tag: PureLiveMediaTag,
            videoPath: String,
            bestShotPath: String?,
            preferredMediaPath: String?
        ): this(
            tag = tag,
            videoPath = videoPath,
            bestShotPath = bestShotPath,
            preferredMediaPath = preferredMediaPath,
            additionalTags = emptyList()
        )

        public constructor(
            tag: PureLiveMediaTag,
            videoPath: String,
            additionalTags: List<String>
        ): this(
            tag = tag,
            videoPath = videoPath,
            bestShotPath = null,
            preferredMediaPath = null,
            additionalTags = additionalTags
        )

    }

    @Parcelize
    public data class PureLiveDocumentPhoto(
        override val tag: PureLiveMediaTag,
        public val photoPath: String,
        override val additionalTags: List<String> = emptyList()
    ): PureLiveAbstractMedia() {


        public constructor(
            tag: PureLiveMediaTag,
            photoPath: String
        ): this(
            tag = tag,
            photoPath = photoPath,
            additionalTags = emptyList()
        )

    }

    @Parcelize
    public data class PureLiveShotSet(
        override val tag: PureLiveMediaTag,
        public val archivePath: String,
        override val additionalTags: List<String> = emptyList()
    ): PureLiveAbstractMedia() {

        public constructor(
            tag: PureLiveMediaTag,
            archivePath: String
        ): this(
            tag = tag,
            archivePath = archivePath,
            additionalTags = emptyList()
        )

    }

    /**
     * For a video this returns the best-shot path, which can be null; a shot set never has an
     * image.
     */
    public val imagePath: String?
        get() =
            when (this) {
                is PureLiveVideo -> bestShotPath
                is PureLiveDocumentPhoto -> photoPath
                is PureLiveShotSet -> null
            }

    /**
     * For a video, preferredMediaPath wins when it is non-null; for example, null and "a.mp4" give
     * File("a.mp4").
     */
    internal val mediaFile: File
        get() =
            when (this) {
                is PureLiveVideo -> File(preferredMediaPath ?: videoPath)
                is PureLiveDocumentPhoto -> File(photoPath)
                is PureLiveShotSet -> File(archivePath)
            }

    /**
     * Rebuilt from the clock on each read, so two reads can differ; a video read at millisecond
     * 1234 gives "video_1234".
     */
    internal val mediaName: String
        get() =
            when (this) {
                is PureLiveDocumentPhoto -> "photo_${System.currentTimeMillis()}"
                is PureLiveVideo -> "video_${System.currentTimeMillis()}"
                is PureLiveShotSet -> "shotset_${System.currentTimeMillis()}"
            }

    internal val isVideo: Boolean
        get() = this is PureLiveVideo

}

/*
 * Carries a folder id and its source media, with a custom string form.
 */
package unnamed

import com.calnevia.live.api.model.Media

data class FolderUploadResult(
    val folderId: String,
    val sourceMedia: List<Media>,
) {
    override fun toString() = "OzUploadResult(folderId=$folderId, sourceMedia=$sourceMedia)"
}

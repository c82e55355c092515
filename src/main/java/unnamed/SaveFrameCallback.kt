/*
 * Handles the pair of best-frame path and zip path: a required but missing zip times the action
 * out, and otherwise the clip is queued and the flow advances.
 */
package unnamed

import java.io.File
import app.media.model.MediaSource

 class SaveFrameCallback(
    private val requireZip: Boolean,
    private val owner: LivenessActionFlow,
    private val detector: LivenessAction,
    private val file: File,
) : (Pair<String?, String?>) -> Unit {
    override fun invoke(it: Pair<String?, String?>)  {
        val (bestFramePath, zipPath) = it
        if (requireZip && zipPath == null) {
            owner.master.actionTimeOut()
        } else {
            owner.uploadedClips.add(
                MediaSource.VideoSource(
                    detector.createRecorder(),
                    file.absolutePath,
                    bestFramePath,
                    zipPath ?: file.absolutePath
                )
            )
            owner.startNextAction()
        }
    }
}

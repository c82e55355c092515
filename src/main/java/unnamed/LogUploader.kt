package unnamed

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * The persistent queue of encrypted telemetry events waiting to be posted: one file per event in
 * the app's "telemetry" directory, read in timestamp order, in batches of at most 50.
 */
object LogUploader {
    private const val BATCH_SIZE = 50

    class Batch(val entries: List<String>, val batchId: String, val hasMore: Boolean)

    private fun directory(): File = SdkConfig.appContextNotNull.getDir("telemetry", Context.MODE_PRIVATE)

    private fun queued() = directory().listFiles().orEmpty().sortedBy { it.name }

    fun saveEntry(timestamp: Long, encoded: String) {
        File(directory(), "%020d-%s".format(timestamp, UUID.randomUUID())).writeText(encoded)
    }

    /**
     * The batch id is the name of its last file; deleteBatch removes that file and all before it.
     */
    fun readBatch(): Batch {
        val files = queued()
        val batch = files.take(BATCH_SIZE)
        return Batch(batch.map { it.readText() }, batch.lastOrNull()?.name.orEmpty(), files.size > batch.size)
    }

    fun deleteBatch(batchId: String) {
        queued().filter { it.name <= batchId }.forEach { it.delete() }
    }
}

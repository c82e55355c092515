package com.garvinor.hoawear

import java.io.File

/**
 * Error callback fired when the caller passes a [File] that cannot be read.
 */
internal class UnreadableFileError(
    private val onError: (String, Int) -> Unit,
    private val file: File,
) : () -> Unit {
    override fun invoke() {
        // Code -1005 sits between the missing-file (-1004) and oversized-file (-1006) errors.
        onError("Cannot read file: ${file.absolutePath}", -1005)
    }
}

package com.garvinor.hoawear

import java.io.File

/**
 * Error callback fired when the caller passes a [File] that does not exist.
 */
internal class MissingFileError(
    private val onError: (String, Int) -> Unit,
    private val file: File,
) : () -> Unit {
    override fun invoke() {
        // The absolute path shows where a relative path was actually resolved.
        onError("File does not exist: ${file.absolutePath}", -1004)
    }
}

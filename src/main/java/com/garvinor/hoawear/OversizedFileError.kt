package com.garvinor.hoawear

import java.io.File

/**
 * Error callback fired when a [File] exceeds the 104857600-byte size limit.
 */
internal class OversizedFileError(
    private val onError: (String, Int) -> Unit,
    private val file: File,
) : () -> Unit {
    override fun invoke() {
        // 104857600 bytes is 100 MiB. The size shown is read when this callback runs.
        onError(
            "File size (${file.length()} bytes) exceeds the 104857600 byte limit",
            -1006,
        )
    }
}

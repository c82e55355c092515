/*
 * Runnable that reports a state change, using the document type given at construction, to the
 * listener set at run time.
 */
package com.fenvabex.mdr

import com.fenvabex.mdr.enums.DocumentType

class StateChangeTask(private val documentType: DocumentType, private val pageIndex: Int): Runnable {
    override fun run() {
        DocumentReaderSDK.documentScanStateListener?.onStateChange(
            documentType,
            pageIndex
        )
    }
}

/*
 * Runs as a TimerTask when the scan timeout fires. It always logs the event, but it notifies the
 * SDK client with a TIMEOUT status only while the scanner fragment is visible; otherwise it logs
 * that the fragment was hidden and sends nothing.
 */
package com.fenvabex.mdr.scanner;

import com.fenvabex.mdr.DocumentReaderSDK;
import com.fenvabex.mdr.enums.FeedbackStatus;
import com.fenvabex.mdr.utils.DocLogger;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

    /**
     * The scanner fragment whose visibility decides whether the client is notified; it is fixed at
     * construction.
     */
    public final DocumentScannerFragment fragment;

    public TimeoutTask(DocumentScannerFragment fragment) {
        this.fragment = fragment;
    }

    /* Emit timeout reached message. */
    @Override
    public void run() {
        DocLogger.INSTANCE.debug("timeout reached.");

        if(fragment.isVisible()) {
            DocumentReaderSDK.INSTANCE.notifyClient(FeedbackStatus.TIMEOUT, null, "Timeout reached.");
        } else {
            DocLogger.INSTANCE.debug("timeout reached: but fragment is not visible");
        }

    }
}

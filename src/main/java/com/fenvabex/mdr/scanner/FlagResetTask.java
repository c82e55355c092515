package com.fenvabex.mdr.scanner;

/**
 * Runnable that clears the owner's readyToCapture flag when run.
 */
public final class FlagResetTask implements Runnable {
    public final DocumentScannerFragment mOwner;

    public FlagResetTask(DocumentScannerFragment owner) {
        mOwner = owner;
    }

    @Override
    public final void run() {
        mOwner.setReadyToCapture(false);
    }
}

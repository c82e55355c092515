// Stand-in for IBM MobileFirst's hybrid init listener (com.worklight.androidgap.api), which no registry serves.
package com.worklight.androidgap.api;

/** Told when WL.initializeWebFramework has finished. */
public interface WLInitWebFrameworkListener {
    void onInitWebFrameworkComplete(WLInitWebFrameworkResult result);
}

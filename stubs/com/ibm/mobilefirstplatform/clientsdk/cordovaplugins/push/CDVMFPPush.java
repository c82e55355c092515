// Stand-in for the MobileFirst push Cordova plugin's CDVMFPPush, which no registry serves.
package com.ibm.mobilefirstplatform.clientsdk.cordovaplugins.push;

import org.apache.cordova.CallbackContext;

/**
 * The push plugin's native side: holds the page's notification callback, the one the page
 * registered last (none before the page has registered).
 */
public class CDVMFPPush {
    private static CallbackContext notificationCallback;

    public static CallbackContext getNotificationCallback() {
        return notificationCallback;
    }

    public static void setNotificationCallback(CallbackContext callback) {
        notificationCallback = callback;
    }
}

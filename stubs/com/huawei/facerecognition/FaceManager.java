// Stand-in for Huawei's 3D-face FaceManager (com.huawei.facerecognition), a device service that no registry serves.
package com.huawei.facerecognition;

import android.os.CancellationSignal;
import android.os.Handler;

/**
 * The phone's face sensor. This device has none: no hardware, no enrolled face, and a scan ends
 * at once in an error. A device with the sensor hands out its own FaceManager through
 * {@link HwFaceManagerFactory}.
 */
public class FaceManager {

    /** Results of one scan, as the sensor reports them. */
    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    /** A successful scan. */
    public static class AuthenticationResult {
    }

    public boolean isHardwareDetected() {
        return false;
    }

    public boolean hasEnrolledTemplates() {
        return false;
    }

    /** Starts a scan; crypto is not used by the callers (always null). */
    public void authenticate(Object crypto, CancellationSignal cancel, int flags, AuthenticationCallback callback, Handler handler) {
        callback.onAuthenticationError(1, "face_error_hw_not_available");
    }
}

// Stand-in for Huawei's HwFaceManagerFactory (com.huawei.facerecognition), a device service that no registry serves.
package com.huawei.facerecognition;

import android.content.Context;

/** Hands out the device's face manager: the one the device installed, else a sensorless one. */
public class HwFaceManagerFactory {
    private static FaceManager device = new FaceManager();

    public static FaceManager getFaceManager(Context context) {
        return device;
    }

    /** Installs the face manager of the device the app runs on. */
    public static void setFaceManager(FaceManager faceManager) {
        device = faceManager;
    }
}

// Stand-in for the IBM MobileFirst Cordova plugin's application class (com.ibm.MFPApplication), which no registry serves.
package com.ibm;

import android.app.Application;

import com.worklight.androidgap.api.WL;

/** The app's Application: creates the hybrid runtime (WL) when the process starts. */
public class MFPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WL.createInstance(this);
    }
}

// Stand-in for IBM MobileFirst's logger (com.worklight.common.Logger), which no registry serves.
package com.worklight.common;

import android.util.Log;

/** A named logger that writes to android.util.Log under its name. */
public class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getInstance(String name) {
        return new Logger(name);
    }

    public void info(String message) {
        Log.i(name, message);
    }

    public void warn(String message) {
        Log.w(name, message);
    }

    public void warn(String message, Throwable throwable) {
        Log.w(name, message, throwable);
    }

    public void error(String message) {
        Log.e(name, message);
    }
}

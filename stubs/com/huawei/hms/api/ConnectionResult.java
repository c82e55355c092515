// Stand-in for HMS Core's ConnectionResult (com.huawei.hms.api), which no registry serves.
package com.huawei.hms.api;

/** Answers of HuaweiApiAvailability. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}

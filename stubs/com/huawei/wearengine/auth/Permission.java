// Stand-in for Huawei WearEngine (com.huawei.wearengine.auth.Permission), which no registry serves.
package com.huawei.wearengine.auth;

/** A WearEngine permission the user grants to the app. */
public class Permission {
    public static final Permission DEVICE_MANAGER = new Permission("DEVICE_MANAGER");

    private final String name;

    private Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

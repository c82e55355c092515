// Stand-in for Huawei WearEngine (com.huawei.wearengine.device.Device), which no registry serves.
package com.huawei.wearengine.device;

/** A watch bonded to the phone. */
public class Device {
    private final String name;
    private final String model;
    private final int deviceType;

    public Device(String name, String model, int deviceType) {
        this.name = name;
        this.model = model;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /** The stand-in watch, once paired, stays in reach. */
    public boolean isConnected() {
        return true;
    }
}

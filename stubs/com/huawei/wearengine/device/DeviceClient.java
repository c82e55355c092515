// Stand-in for Huawei WearEngine (com.huawei.wearengine.device.DeviceClient), which no registry serves.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.StandInWatch;
import com.huawei.wearengine.WearEngineException;

import java.util.ArrayList;
import java.util.List;

/** Lists the watch bonded on {@link StandInWatch}. */
public class DeviceClient {

    /** The bonded watches (connected or not); needs the device permission. */
    public Task<List<Device>> getBondedDevices() {
        Task<List<Device>> task = new Task<>();
        if (!StandInWatch.isGranted("DEVICE_MANAGER")) {
            task.setException(new WearEngineException(7, "Permission not granted"));
            return task;
        }
        List<Device> devices = new ArrayList<>();
        Device watch = StandInWatch.bondedWatch();
        if (watch != null) devices.add(watch);
        task.setResult(devices);
        return task;
    }

    /** Whether a bonded watch is connected now. */
    public Task<Boolean> hasAvailableDevices() {
        Device watch = StandInWatch.bondedWatch();
        Task<Boolean> task = new Task<>();
        task.setResult(watch != null && watch.isConnected());
        return task;
    }
}

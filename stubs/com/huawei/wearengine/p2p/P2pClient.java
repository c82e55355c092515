// Stand-in for Huawei WearEngine (com.huawei.wearengine.p2p.P2pClient), which no registry serves.
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.StandInWatch;
import com.huawei.wearengine.WearEngineException;
import com.huawei.wearengine.device.Device;

/**
 * Talks to the watch app named by the peer package on the {@link StandInWatch}. A call to a watch
 * that is not connected, or without the device permission, fails its task.
 */
public class P2pClient {
    private String peerPkgName;
    private String peerFingerPrint;

    public P2pClient setPeerPkgName(String peerPkgName) {
        this.peerPkgName = peerPkgName;
        return this;
    }

    public P2pClient setPeerFingerPrint(String peerFingerPrint) {
        this.peerFingerPrint = peerFingerPrint;
        return this;
    }

    public Task<Void> ping(Device device, PingCallback callback) {
        Task<Void> task = new Task<>();
        try {
            StandInWatch.checkReachable(device);
            callback.onPingResult(StandInWatch.appState(peerPkgName));
            task.setResult(null);
        } catch (WearEngineException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> send(Device device, Message message, SendCallback callback) {
        Task<Void> task = new Task<>();
        try {
            StandInWatch.checkReachable(device);
            StandInWatch.store(message);
            task.setResult(null);
            callback.onSendProgress(message.getFile() != null ? message.getFile().length() : message.getData().length);
            callback.onSendResult(207);
        } catch (WearEngineException e) {
            task.setException(e);
        } catch (java.io.IOException e) {
            task.setException(new WearEngineException(1, "Cannot read the file: " + e.getMessage()));
        }
        return task;
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        Task<Void> task = new Task<>();
        try {
            StandInWatch.checkReachable(device);
            StandInWatch.addReceiver(receiver);
            task.setResult(null);
        } catch (WearEngineException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        StandInWatch.removeReceiver(receiver);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}

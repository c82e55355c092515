// Stand-in for Huawei WearEngine (com.huawei.wearengine.p2p.PingCallback), which no registry serves.
package com.huawei.wearengine.p2p;

/** Gets the watch app's state: 202 running, 201 installed but not running, 200 not installed. */
public interface PingCallback {
    void onPingResult(int result);
}

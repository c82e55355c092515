// Stand-in for Huawei WearEngine (com.huawei.wearengine.p2p.Receiver), which no registry serves.
package com.huawei.wearengine.p2p;

/** Gets the messages the watch app sends to the phone. */
public interface Receiver {
    void onReceiveMessage(Message message);
}

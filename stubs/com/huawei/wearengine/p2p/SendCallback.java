// Stand-in for Huawei WearEngine (com.huawei.wearengine.p2p.SendCallback), which no registry serves.
package com.huawei.wearengine.p2p;

/** Gets a send's progress (bytes) and its result (207 sent). */
public interface SendCallback {
    void onSendResult(int resultCode);

    void onSendProgress(long progress);
}

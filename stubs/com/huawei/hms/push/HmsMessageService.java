// Stand-in for Huawei Push Kit's HmsMessageService (com.huawei.hms.push), which no registry serves.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that Push Kit starts to hand the app a new token or a message. No Push Kit runs
 * here, so nothing calls it on its own; the callbacks do nothing until the app overrides them.
 */
public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}

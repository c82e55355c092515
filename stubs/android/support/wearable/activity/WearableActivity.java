// Stand-in for android.support.wearable.activity.WearableActivity (Wearable Support Library, not served):
// a plain Activity that keeps the ambient-mode switch and its two callbacks.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    public void setAmbientEnabled() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onExitAmbient() {
    }
}

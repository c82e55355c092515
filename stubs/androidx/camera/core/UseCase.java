// Stand-in for androidx.camera.core.UseCase (CameraX, not served): the base of Preview and ImageAnalysis.
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {

    /** The bound camera hands each frame to every use case of its group. */
    public abstract void onFrame(Bitmap frame);

    /** The camera was unbound: frames not yet analysed are dropped. */
    public void onUnbind() {
    }
}

// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import android.graphics.Bitmap;

/** A decoded, scaled photo (Fotoapparat's BitmapPhoto); pendingResult is the rotation in degrees still to apply. */
public class ScaledImage {
    public final Bitmap bitmap;
    public final int pendingResult;

    public ScaledImage(Bitmap bitmap, int pendingResult) {
        this.bitmap = bitmap;
        this.pendingResult = pendingResult;
    }
}

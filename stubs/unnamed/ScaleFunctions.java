// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ScaleFunctions {
    private ScaleFunctions() {
    }

    /** A size transformer that scales both sides by the factor. */
    public static Function1<CameraSize, CameraSize> scaleBy(float factor) {
        return size -> new CameraSize((int) (size.width * factor), (int) (size.height * factor));
    }
}

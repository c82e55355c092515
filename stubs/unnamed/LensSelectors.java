// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** LensSelectors: the stand-in camera takes any setting, so a selector carries none. */
public final class LensSelectors {
    private LensSelectors() {
    }

    public static Void back() {
        return null;
    }
}

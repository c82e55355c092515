// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** LensSelectors: each selector is named by the setting it picks. */
public final class LensSelectors {
    private LensSelectors() {
    }

    public static String back() {
        return "back";
    }
}

// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** ResolutionSelectors: each selector is named by the setting it picks. */
public final class ResolutionSelectors {
    private ResolutionSelectors() {
    }

    public static String highest() {
        return "highest";
    }

    public static String lowest() {
        return "lowest";
    }
}

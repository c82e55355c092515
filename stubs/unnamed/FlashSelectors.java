// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** FlashSelectors: each selector is named by the setting it picks. */
public final class FlashSelectors {
    private FlashSelectors() {
    }

    public static String off() {
        return "off";
    }

    public static String auto() {
        return "auto";
    }

    public static String torch() {
        return "torch";
    }
}

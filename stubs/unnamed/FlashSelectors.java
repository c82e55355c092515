// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** FlashSelectors: the stand-in camera takes any setting, so a selector carries none. */
public final class FlashSelectors {
    private FlashSelectors() {
    }

    public static Void off() {
        return null;
    }

    public static Void auto() {
        return null;
    }

    public static Void torch() {
        return null;
    }
}

// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** Fotoapparat's firstAvailable: the stand-in camera supports every setting, so the first one is picked. */
public final class SelectorCombinators {
    private SelectorCombinators() {
    }

    public static String combine(String... selectors) {
        return selectors[0];
    }
}

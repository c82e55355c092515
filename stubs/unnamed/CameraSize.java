// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** A picture size in pixels (Fotoapparat's Resolution). */
public class CameraSize {
    public final int width;
    public final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The largest power-of-two subsampling that keeps both sides at least the target's. */
    public int sampleSizeFor(CameraSize target) {
        int sample = 1;
        while (width / (sample * 2) >= target.width && height / (sample * 2) >= target.height) {
            sample *= 2;
        }
        return sample;
    }
}

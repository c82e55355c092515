// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

/** The photo could not be decoded. */
public class ImageException extends RuntimeException {
    public ImageException() {
        super("Could not decode the photo");
    }
}

// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A taken photo (Fotoapparat's Photo): the JPEG bytes and the rotation in degrees. */
public class ImageInput {
    public final byte[] encodedImage;
    public final int rotation;

    public ImageInput(byte[] encodedImage, int rotation) {
        this.encodedImage = encodedImage;
        this.rotation = rotation;
    }

    public CameraSize imageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length, options);
        return new CameraSize(options.outWidth, options.outHeight);
    }

    public Bitmap decodeBitmap(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length, options);
    }
}

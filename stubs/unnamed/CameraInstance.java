// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

/**
 * The camera (Fotoapparat's Fotoapparat object). No camera hardware is reached: while started it hands over a plain
 * 1280x960 JPEG photo (a sky-blue frame with a dark square) for each picture taken.
 */
public class CameraInstance {
    private boolean started;

    public static CameraBuilder with(android.content.Context context) {
        return new CameraBuilder();
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public PhotoProcessor takePicture() {
        if (!started) {
            throw new IllegalStateException("Camera is not started");
        }
        Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(135, 206, 235));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 40, 60));
        canvas.drawRect(480, 320, 800, 640, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return PhotoProcessor.Factory.create(CompletableFuture.completedFuture(new ImageInput(jpeg.toByteArray(), 0)),
                message -> android.util.Log.d("CameraInstance", message));
    }
}

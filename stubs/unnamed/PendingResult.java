// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

import kotlin.jvm.functions.Function1;

/** A photo result and what is derived from it; the callback gets the value (null on failure) on the main thread. */
public class PendingResult<T> {
    private final T value;
    private final Logger logger;

    private PendingResult(T value, Logger logger) {
        this.value = value;
        this.logger = logger;
    }

    public static <T> PendingResult<T> fromFuture(Future<T> future, Logger logger) {
        T value = null;
        try {
            value = future.get();
        } catch (Exception e) {
            logger.log("Photo failed: " + e);
        }
        return new PendingResult<>(value, logger);
    }

    public <R> PendingResult<R> transform(Function1<? super T, ? extends R> transformer) {
        R result = null;
        if (value != null) {
            try {
                result = transformer.invoke(value);
            } catch (RuntimeException e) {
                logger.log("Photo transform failed: " + e);
            }
        }
        return new PendingResult<>(result, logger);
    }

    public void setCallback(CompletionCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.whenDone(value));
    }
}

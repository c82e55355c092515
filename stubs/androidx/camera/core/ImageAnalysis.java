// Stand-in for androidx.camera.core.ImageAnalysis (CameraX, not served): lends each camera frame to the analyzer on
// its executor, one at a time; a frame that arrives while the analyzer still holds one waits, and a newer one
// replaces it (STRATEGY_KEEP_ONLY_LATEST).
package androidx.camera.core;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private ImageProxy lent;
    private Bitmap waiting;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** True while the analyzer holds a frame or one waits for it. */
    public synchronized boolean isBusy() {
        return lent != null || waiting != null;
    }

    @Override
    public synchronized void onFrame(Bitmap frame) {
        if (analyzer == null) return;
        if (lent != null) {
            waiting = frame;
            return;
        }
        ImageProxy image = new ImageProxy() {
            @Override
            public void close() {
                closed(this);
            }
        };
        lent = image;
        Analyzer to = analyzer;
        executor.execute(() -> to.analyze(image));
    }

    private synchronized void closed(ImageProxy image) {
        if (lent != image) return;
        lent = null;
        Bitmap next = waiting;
        waiting = null;
        if (next != null) onFrame(next);
    }

    @Override
    public synchronized void onUnbind() {
        waiting = null;
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}

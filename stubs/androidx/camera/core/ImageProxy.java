// Stand-in for androidx.camera.core.ImageProxy (CameraX, not served): one camera frame lent to an analyzer,
// which must close it before the camera hands over the next one.
package androidx.camera.core;

public interface ImageProxy extends AutoCloseable {

    @Override
    void close();
}

// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import io.fotoapparat.view.CameraView;

/** Fotoapparat's FotoapparatBuilder: the stand-in camera takes any setting, so the setters only chain. */
public class CameraBuilder {
    public CameraBuilder setView(CameraView view) {
        return this;
    }

    public CameraBuilder setScaleType(ScaleMode scaleMode) {
        return this;
    }

    public CameraBuilder setLensSelector(Void lens) {
        return this;
    }

    public CameraBuilder setFocusSelector(Void focus) {
        return this;
    }

    public CameraBuilder setFlashSelector(Void flash) {
        return this;
    }

    public CameraBuilder setResolutionSelector(Void resolution) {
        return this;
    }

    public CameraInstance build() {
        return new CameraInstance();
    }
}

// Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat, not served), under the renamed names
// NativeCameraActivity and the copied pieces in unnamed (PhotoProcessor, BitmapScaler) use.
package unnamed;

import android.content.Context;

import io.fotoapparat.view.CameraView;

/** Collects the camera settings (Fotoapparat's FotoapparatBuilder). */
public class CameraBuilder {
    final Context context;
    CameraView view;
    ScaleMode scaleMode = ScaleMode.CenterCrop;
    String lens, focus, flash, resolution;

    CameraBuilder(Context context) {
        this.context = context;
    }

    public CameraBuilder setView(CameraView view) {
        this.view = view;
        return this;
    }

    public CameraBuilder setScaleType(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public CameraBuilder setLensSelector(String lens) {
        this.lens = lens;
        return this;
    }

    public CameraBuilder setFocusSelector(String focus) {
        this.focus = focus;
        return this;
    }

    public CameraBuilder setFlashSelector(String flash) {
        this.flash = flash;
        return this;
    }

    public CameraBuilder setResolutionSelector(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public CameraInstance build() {
        return new CameraInstance(this);
    }
}

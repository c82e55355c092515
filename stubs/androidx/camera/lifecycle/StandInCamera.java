// Stand-in for the phone's camera device (no CameraX class): hands the frames a run gives it to the use cases bound
// through ProcessCameraProvider, while their lifecycle owner is started.
package androidx.camera.lifecycle;

import android.graphics.Bitmap;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;

public final class StandInCamera {

    private StandInCamera() {
    }

    /** Shows one frame; returns false when nothing is bound or the owner is not started. */
    public static boolean show(Bitmap frame) {
        ProcessCameraProvider provider = ProcessCameraProvider.INSTANCE;
        synchronized (provider) {
            if (provider.bound == null || !provider.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return false;
            for (UseCase useCase : provider.bound.getUseCases()) useCase.onFrame(frame);
            return true;
        }
    }

    /** True while a bound analyzer holds a frame or one waits for it. */
    public static boolean isBusy() {
        ProcessCameraProvider provider = ProcessCameraProvider.INSTANCE;
        synchronized (provider) {
            if (provider.bound == null) return false;
            for (UseCase useCase : provider.bound.getUseCases()) {
                if (useCase instanceof ImageAnalysis && ((ImageAnalysis) useCase).isBusy()) return true;
            }
            return false;
        }
    }
}

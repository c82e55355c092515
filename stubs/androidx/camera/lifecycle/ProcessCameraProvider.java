// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX, not served): one camera per process; use
// cases bound to a lifecycle owner get the stand-in camera's frames (StandInCamera) while the owner is started, and
// are unbound when it is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {

    static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    LifecycleOwner owner;
    UseCaseGroup bound;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCaseGroup useCaseGroup) {
        unbindAll();
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        this.owner = owner;
        bound = useCaseGroup;
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && this.owner == source) unbindAll();
        });
    }

    public synchronized void unbindAll() {
        if (bound != null) for (UseCase useCase : bound.getUseCases()) useCase.onUnbind();
        bound = null;
        owner = null;
    }
}

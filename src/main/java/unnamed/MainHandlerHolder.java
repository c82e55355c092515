/*
 * Lazily creates one process-wide holder of the main-thread handler. The handler comes from the
 * service locator's handler provider or, when that gives null, is built on the main Looper.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

public final class MainHandlerHolder {
    public static final AtomicReference<MainHandlerHolder> instanceRef = new AtomicReference<>();

    public final Handler2 mainHandler;

    public MainHandlerHolder() {
        Handler2 handler = ServiceLocator.getInstance().getHandlerProvider().getMainHandler();
        if (handler != null) {
            mainHandler = handler;
        } else {
            mainHandler = new LooperHandler(Looper.getMainLooper());
        }
    }

    public static MainHandlerHolder getInstance() {
        MainHandlerHolder res;
        do {
            res = instanceRef.get();
            if (res != null) {
                return res;
            }
            // Several threads may each build a holder. compareAndSet stores only the first one,
            // and the others loop to return the stored instance.
            MainHandlerHolder computed = new MainHandlerHolder();
            if (instanceRef.compareAndSet(null, computed)) {
                return computed;
            }
        } while (true);
    }

    public static Handler2 getMainHandler() {
        return getInstance().mainHandler;
    }
}

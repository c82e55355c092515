// Stand-in for androidx.camera.core.ViewPort (CameraX, not served): the visible part of the preview (its aspect
// ratio and rotation) that a use case group is cropped to; the stand-in camera delivers whole frames.
package androidx.camera.core;

import android.util.Rational;

public final class ViewPort {

    final Rational aspectRatio;
    final int rotation;

    public ViewPort(Rational aspectRatio, int rotation) {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }
}

// Stand-in for androidx.camera.core.ViewPort (CameraX, not served): the visible part of the preview that a use case
// group is cropped to; the stand-in camera delivers whole frames, so it carries nothing.
package androidx.camera.core;

public final class ViewPort {
}

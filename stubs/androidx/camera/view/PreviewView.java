// Stand-in for androidx.camera.view.PreviewView (CameraX, not served): draws the last frame the camera showed it,
// scaled to the view, and hands that frame out as its bitmap.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;

public class PreviewView extends FrameLayout {

    private volatile Bitmap frame;

    private final Preview.SurfaceProvider surfaceProvider = shown -> {
        frame = shown;
        postInvalidate();
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** The last frame shown, or null before the first one. */
    public Bitmap getBitmap() {
        return frame;
    }

    /** Null while the view is not attached to a window. */
    public ViewPort getViewPort() {
        if (getDisplay() == null) return null;
        return new ViewPort();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = frame;
        if (shown != null) canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}

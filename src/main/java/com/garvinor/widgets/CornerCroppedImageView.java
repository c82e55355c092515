package com.garvinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CornerCroppedImageView extends AppCompatImageView {

    private Path path;
    private RectF rect;
    private float radius = 18.0f;

    public CornerCroppedImageView(Context context) {
        super(context);
        init();
    }

    public CornerCroppedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerCroppedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
    }

    /**
     * The clip must be set before super.onDraw, so the image is drawn inside corners rounded at
     * radius 18 px. The rect is rebuilt on every draw to follow size changes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

}

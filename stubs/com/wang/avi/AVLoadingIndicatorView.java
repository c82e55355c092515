// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which no registry serves.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A loader: three white dots whose sizes pulse one after another while the view is shown. */
public class AVLoadingIndicatorView extends View {

    private static final long PERIOD_MS = 750;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / 3f;
        float maxRadius = Math.min(slot, getHeight()) / 2f * 0.8f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (double) PERIOD_MS;
            float radius = maxRadius * (0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * phase)));
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, paint);
        }
        if (getVisibility() == VISIBLE && getAlpha() > 0) {
            postInvalidateOnAnimation();
        }
    }
}

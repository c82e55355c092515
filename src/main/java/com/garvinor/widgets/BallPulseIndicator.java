package com.garvinor.widgets;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Four circles animate together: the first grows from 0, the last shrinks to 0, and the middle two
 * slide one slot right. Each cycle is 500 ms and repeats forever.
 */
public class BallPulseIndicator extends Indicator {

    private static final float SCALE = 1.0f;

    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE};

    private float[] translateX = new float[4];

    private float circleSpacing = 8;

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // Example: a 100 by 100 view gives radius (100 - 16) / 6 = 14.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2.0f - (radius * 2 + circleSpacing); //x
        float y = getHeight() / 2.0f; //y

        //Draw first circle
        {
            canvas.save();//save canvas
            // Slots are 2 * radius + 3 * circleSpacing apart; with radius 14 that is 52 px.
            canvas.translate(x + radius * 2 * 0 + 0 * circleSpacing * 3, y);//translate
            canvas.scale(scaleFloats[0], scaleFloats[0]);//scale
            canvas.drawCircle(0, 0, radius, paint);//Draw circle
            canvas.restore();//restore canvas
        }
        //Draw second,third,fourth circles using same logic
        {

            canvas.save();
            // translateX starts at zeros, so circles 1 and 2 draw at the left edge until their
            // animators first update.
            canvas.translate(translateX[1], y);
            canvas.scale(scaleFloats[1], scaleFloats[1]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }

        {

            canvas.save();
            canvas.translate(translateX[2], y);
            canvas.scale(scaleFloats[2], scaleFloats[2]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }

        {

            canvas.save();
            canvas.translate(x + radius * 2 * 2 + 2 * circleSpacing * 3, y);
            canvas.scale(scaleFloats[3], scaleFloats[3]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }

    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6; //圆半径
        // Positions are taken from the size at creation time, so a later size change does not move
        // the slide range.
        float x = getWidth() / 2.0f - (radius * 2 + circleSpacing);

        float TX0 = x + radius * 2 * 0 + 0 * circleSpacing * 3;
        float TX1 = x + radius * 2 * 1 + 1 * circleSpacing * 3;
        float TX2 = x + radius * 2 * 2 + 2 * circleSpacing * 3;


        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, SCALE);
        scaleAnim.setDuration(500);
        // A repeat count of -1 is ValueAnimator.INFINITE.
        scaleAnim.setRepeatCount(-1);
        addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloats[0] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animators.add(scaleAnim);

        scaleAnim = ValueAnimator.ofFloat(SCALE, 0);
        scaleAnim.setDuration(500);
        scaleAnim.setRepeatCount(-1);
        addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloats[3] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animators.add(scaleAnim);

        ValueAnimator translateAnim = ValueAnimator.ofFloat(TX0, TX1);
        translateAnim.setDuration(500);
        translateAnim.setRepeatCount(-1);
        addUpdateListener(translateAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateX[1] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animators.add(translateAnim);

        translateAnim = ValueAnimator.ofFloat(TX1, TX2);
        translateAnim.setDuration(500);
        translateAnim.setRepeatCount(-1);
        addUpdateListener(translateAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateX[2] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animators.add(translateAnim);

        return animators;
    }
}

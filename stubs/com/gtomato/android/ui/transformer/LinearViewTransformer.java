// Stand-in for the gtomato CarouselView library's LinearViewTransformer, which no registry serves.
package com.gtomato.android.ui.transformer;

import android.view.View;

import com.gtomato.android.ui.widget.CarouselView;

/** Items in a row: the centred one at full size, the others smaller and fainter with distance. */
public class LinearViewTransformer implements CarouselView.ViewTransformer {

    @Override
    public void transform(View view, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.3f * distance;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(1f - 0.5f * distance);
    }
}

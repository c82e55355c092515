// Stand-in for the gtomato CarouselView library (com.gtomato.android.ui.widget.CarouselView), which no registry serves.
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal carousel of its adapter's items: the item nearest the centre snaps to it, the
 * transformer shapes each item by its distance from the centre, an infinite carousel repeats the
 * items on both sides, and the scroll listener hears when a scroll begins.
 */
public class CarouselView extends RecyclerView {

    /** Shapes an item by its offset from the centre, in item widths (0 = centred). */
    public interface ViewTransformer {
        void transform(View view, float position);
    }

    /** Hears the carousel's scrolls. */
    public static class OnScrollListener {
        public void onScrollBegin(CarouselView carouselView) {
        }
    }

    private static final int INFINITE_ROUNDS = 1000;

    private ViewTransformer transformer;
    private boolean infinite;
    private boolean enableFling = true;
    private OnScrollListener carouselScrollListener;
    private Adapter<?> userAdapter;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == SCROLL_STATE_DRAGGING && carouselScrollListener != null) {
                    carouselScrollListener.onScrollBegin(CarouselView.this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                transformItems();
            }
        });
    }

    public void setTransformer(ViewTransformer transformer) {
        this.transformer = transformer;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        if (userAdapter != null) {
            setAdapter(userAdapter);
        }
    }

    public void setEnableFling(boolean enableFling) {
        this.enableFling = enableFling;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        carouselScrollListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        userAdapter = adapter;
        if (infinite && adapter != null && adapter.getItemCount() > 0) {
            super.setAdapter(new RepeatingAdapter(adapter));
            scrollToPosition(INFINITE_ROUNDS / 2 * adapter.getItemCount());
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return enableFling && super.fling(velocityX, velocityY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }

    private void transformItems() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            transformer.transform(child, (child.getLeft() + width / 2f - centre) / width);
        }
    }

    /** Shows the items of an infinite carousel many times over, each bound by its own position. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class RepeatingAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        RepeatingAdapter(Adapter inner) {
            this.inner = inner;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, position % inner.getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position % inner.getItemCount());
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() * INFINITE_ROUNDS;
        }
    }
}

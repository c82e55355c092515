// Stand-in for android.support.wearable.view.GridViewPager (Wearable Support Library, not served):
// shows one page of row 0 at a time, made by its GridPagerAdapter; a horizontal swipe moves a column.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int row, int column);
    }

    private GridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private Object page;
    private int column;
    private float downX;
    private final int touchSlop;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        page = null;
        removeAllViews();
        setCurrentItem(0, 0);
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentColumn() {
        return column;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int row, int newColumn) {
        if (adapter == null || adapter.getColumnCount(row) == 0) return;
        newColumn = Math.max(0, Math.min(newColumn, adapter.getColumnCount(row) - 1));
        if (page != null) {
            if (newColumn == column) return;
            adapter.destroyItem(this, row, column, page);
        }
        column = newColumn;
        page = adapter.instantiateItem(this, row, column);
        if (listener != null) listener.onPageSelected(row, column);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > touchSlop) {
            setCurrentItem(0, ev.getX() < downX ? column + 1 : column - 1);
        }
        return true;
    }
}

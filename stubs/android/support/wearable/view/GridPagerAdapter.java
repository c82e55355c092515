// Stand-in for android.support.wearable.view.GridPagerAdapter (Wearable Support Library, not served):
// the pages of a GridViewPager, by row and column.
package android.support.wearable.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class GridPagerAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public abstract Object instantiateItem(ViewGroup container, int row, int column);

    public abstract void destroyItem(ViewGroup container, int row, int column, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public int getCurrentColumnForRow(int row, int currentColumn) {
        return 0;
    }
}

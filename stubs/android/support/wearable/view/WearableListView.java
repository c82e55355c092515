// Stand-in for android.support.wearable.view.WearableListView (Wearable Support Library, not served):
// only the click-listener and view-holder types that the screens name.
package android.support.wearable.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WearableListView {

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

// Stand-in for android.support.wearable.view.DismissOverlayView (Wearable Support Library, not served):
// hidden until show(); then a tap on it closes the activity, a tap elsewhere keeps it.
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {

    public DismissOverlayView(Context context) {
        this(context, null);
    }

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView exit = new TextView(context);
        exit.setText("\u2715");
        exit.setTextSize(40);
        exit.setTextColor(Color.WHITE);
        exit.setGravity(Gravity.CENTER);
        addView(exit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xCC000000);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}

// Stand-in for orangegangsters' SwipyRefreshLayout: a container over its list that shows a
// progress bar while refreshing. The app keeps pull-to-refresh off, so no gesture is handled.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {
    private final ProgressBar progress;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        progress.bringToFront();
    }

    public boolean isRefreshing() {
        return progress.getVisibility() == View.VISIBLE;
    }
}

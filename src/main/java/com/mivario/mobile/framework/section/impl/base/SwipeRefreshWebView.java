package com.mivario.mobile.framework.section.impl.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The section's WebView inside a SwipeRefreshLayout; pull-to-refresh can be switched off.
 */
public class SwipeRefreshWebView extends WebView {

    private boolean allowPullToRefresh = true;

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowPullToRefresh(boolean allowPullToRefresh) {
        this.allowPullToRefresh = allowPullToRefresh;
    }

    // The parent SwipeRefreshLayout only refreshes when the page cannot scroll up any further.
    @Override
    public boolean canScrollVertically(int direction) {
        // When refresh is off, claiming the page can still scroll up keeps the parent from
        // starting a pull. Downward checks are not changed.
        return (!allowPullToRefresh && direction < 0) || super.canScrollVertically(direction);
    }
}

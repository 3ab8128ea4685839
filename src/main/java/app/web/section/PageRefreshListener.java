package app.web.section;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Holds the section for swipe-refresh events.
 */
public final class PageRefreshListener
implements SwipeRefreshLayout.h_2 {
    public final BaseWebSection fragment;

    public PageRefreshListener(BaseWebSection baseWebSection) {
        this.fragment = baseWebSection;
    }

}

package app.web.section;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Reloads the section's page on a swipe-refresh.
 */
public final class PageRefreshListener
implements SwipeRefreshLayout.OnRefreshListener {
    public final BaseWebSection fragment;

    public PageRefreshListener(BaseWebSection baseWebSection) {
        this.fragment = baseWebSection;
    }

    // The spinner stops at the next page start.
    @Override
    public void onRefresh() {
        fragment.webView.reload();
    }

}

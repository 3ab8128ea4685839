package app.main;

import app.section.view.ScreenSection;
import app.webview.bridge.callback.UrlCallback;

import com.mivario.mobile.framework.MainScreenPresenter;

import util.logging.Logger;

public final class PageReadyListener extends UrlCallback {
    public final MainScreenPresenter presenter;

    /**
     * Runs only once. The listener removes itself from the home section's web view bridge, so later
     * pages ready there do not trigger it.
     */
    @Override
    public void onPageReady(String url) {
        int i = 0;
        Logger.debug("First page have reached readiness");
        this.presenter.view.hideProgress();
        this.presenter.sections.get(this.presenter.view.getHomeSectionIndex()).getWebViewBridge().removeCallback(this);
        String deepLinkUrl = this.presenter.view.getDeepLinkUrl();
        // Without a deep link to follow, the other sections are prepared too
        if (!this.presenter.isInternalUrl(deepLinkUrl)) {
            for (ScreenSection page : this.presenter.sections) {
                int i2 = i;
                i++;
                // Every section except the one at the home index is loaded. The home index is
                // read again on each pass.
                if (i2 != this.presenter.view.getHomeSectionIndex()) {
                    page.load();
                }
            }
        }
    }

    public PageReadyListener(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }
}

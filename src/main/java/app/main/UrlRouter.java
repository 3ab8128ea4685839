/*
 * Routes a url first to the icon login view, then to the screen sections in order. It returns true
 * only when a section accepts it. When the login view handles the url, false is returned and no
 * section is asked.
 */
package app.main;

import app.section.view.ScreenSection;
import app.login.icon.IconLoginView;
import session.data.LoginCallback;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class UrlRouter implements LoginCallback {
    public final IconLoginView page;
    public final MainScreenPresenter presenter;

    public UrlRouter(IconLoginView page, MainScreenPresenter presenter) {
        this.page = page;
        this.presenter = presenter;
    }

    public boolean handleUrl(String url) {
        if (page.handleUrl(url)) {
            return false;
        }
        // Hand the url to the first section that accepts it and switch to its tab
        int i = 0;
        for (ScreenSection section : presenter.sections) {
            int i2 = i;
            i++;
            if (section.handleUrl(url)) {
                section.getWebViewBridge().openUrl(url);
                // i2 holds the index before the increment, so a match on the second section
                // selects tab 1, and later sections are never asked.
                this.presenter.selectTab(i2);
                return true;
            }
        }
        return false;
    }
}

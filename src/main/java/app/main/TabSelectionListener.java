/*
 * Reacts to a cart count change by reloading the starting url of every section except the one at
 * the presenter's current tab index; setting the count outright does nothing.
 */
package app.main;

import app.state.CartListener;
import app.section.view.ScreenSection;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class TabSelectionListener implements CartListener {
    public final MainScreenPresenter presenter;

    @Override
    public void onCountSet(int cartCount) {
    }

    @Override
    public void onCountChanged(int delta) {
        int i = 0;
        for (ScreenSection section : this.presenter.sections) {
            int i2 = i;
            i++;
            // The current index is read on each pass; with three sections and tab 1 current,
            // sections 0 and 2 reload.
            if (i2 != this.presenter.currentTabIndex) {
                section.getWebViewBridge().reloadStartingUrl();
            }
        }
    }

    public TabSelectionListener(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }
}

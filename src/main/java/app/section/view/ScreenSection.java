package app.section.view;

import android.content.Intent;
import android.view.View;

import java.util.List;

import app.navbar.event.NavbarEvent;
import app.sidemenu.view.MenuItem;
import app.webview.bridge.WebViewBridge;
import session.data.LoginCallback;

/**
 * A content section: one web page with its tab.
 */
public interface ScreenSection extends SectionLifecycle {
    boolean handleUrl(String url);

    View getView();

    /**
     * Called to start the section's page.
     */
    void load();

    void onPause();

    void onResume();

    /** Stops the section's continuous scripts and loading once the screen lets it go. */
    void reset();

    /** Handles a back press; true when it was consumed. */
    boolean handleBackPress();

    void setHeader(ViewProvider delegate);

    WebViewBridge getWebViewBridge();

    void addSection(SectionMarker delegate);

    void setCallback(SectionCallback delegate);

    void setLoginCallback(LoginCallback loginCallback);

    /**
     * An empty list clears that side's menu. NavBar passes one when it tears the menu down.
     */
    void setDrawerItems(NavbarEvent.NavbarSide side, List<MenuItem> items);

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
}

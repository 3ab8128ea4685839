package app.section.view;

import android.view.View;

import app.webview.bridge.callback.PageEventListener;

/**
 * The login section shown before the content sections.
 */
public interface Section {
    /**
     * Listeners added here get the login page's events until they are removed.
     */
    void addListener(PageEventListener listener);

    void removeListener(PageEventListener listener);

    View getView();

    /** Handles a back press; true when it was consumed. */
    boolean handleBackPress();

    void load();

    void onPause();

    void onResume();

    void reset();

    /**
     * Same header hook as ScreenSection.setHeader.
     */
    void setHeader(ViewProvider delegate);
}

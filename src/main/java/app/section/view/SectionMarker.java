package app.section.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Host side of a section: opens the file chooser a page asks for.
 */
public interface SectionMarker {
    /**
     * The WebView waits on filePathCallback. It takes null when the user cancels.
     */
    void requestFileUpload(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}

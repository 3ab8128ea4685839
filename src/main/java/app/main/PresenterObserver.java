package app.main;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.section.view.SectionMarker;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class PresenterObserver implements SectionMarker {
    public final MainScreenPresenter presenter;

    /**
     * Holds the presenter as a section marker and hands file upload requests to its view.
     */
    public PresenterObserver(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestFileUpload(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.presenter.view.requestFileUpload(filePathCallback, fileChooserParams);
    }
}

package app.main;

import android.webkit.GeolocationPermissions;

import app.section.view.SectionCallback;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class PresenterHandler implements SectionCallback {
    public final MainScreenPresenter presenter;

    /**
     * Holds the presenter for section callbacks and hands their requests to its view.
     */
    public PresenterHandler(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestLocationPermission(String origin, GeolocationPermissions.Callback callback) {
        this.presenter.view.requestLocationPermission(new GeolocationCallbackAction(callback, origin));
    }
}

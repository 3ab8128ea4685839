package app.main;

import app.section.view.SectionCallback;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class PresenterHandler implements SectionCallback {
    public final MainScreenPresenter presenter;

    /**
     * Holds the presenter for section callbacks and adds no behaviour of its own.
     */
    public PresenterHandler(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }
}

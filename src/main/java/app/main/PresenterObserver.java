package app.main;

import app.section.view.SectionMarker;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class PresenterObserver implements SectionMarker {
    public final MainScreenPresenter presenter;

    /**
     * Holds the presenter as a section marker and adds no behaviour of its own.
     */
    public PresenterObserver(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }
}

/*
 * Supplies the presenter view's section progress view, fetched from the view at each getView call
 * rather than kept here.
 */
package app.main;

import android.view.View;

import app.section.view.ViewProvider;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class SectionProgressProvider implements ViewProvider {
    public final MainScreenPresenter presenter;

    public SectionProgressProvider(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return this.presenter.view.getSectionProgress();
    }
}

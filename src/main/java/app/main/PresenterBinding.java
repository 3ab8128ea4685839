/*
 * Holds a main screen presenter as a tab bar listener and overrides no listener methods.
 */
package app.main;

import app.tabbar.LoginService.TabBarListener;

import com.mivario.mobile.framework.MainScreenPresenter;

public final class PresenterBinding implements TabBarListener {
    public final MainScreenPresenter presenter;

    public PresenterBinding(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }
}

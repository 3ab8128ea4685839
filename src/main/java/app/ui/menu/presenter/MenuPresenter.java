package app.ui.menu.presenter;

import app.config.model.Config;
import app.login.icon.IconLoginView;
import app.section.view.Section;

import java.util.List;

/**
 * Builds menu content from the app config and handles navigation from it.
 */
public interface MenuPresenter {

    Section resolveAction(Config config);

    void attach(Config config);

    /**
     * @param config the app config
     * @return the menu entries built from the config
     */
    List<IconLoginView> loadMenuItems(Config config);

    /**
     *
     * @param link the link to navigate to
     */
    void navigate(String link);

}

package app.ui.menu.presenter;

import app.config.model.Config;
import app.login.icon.IconLoginView;
import app.section.view.Section;

import java.util.List;

/**
 * Builds the login section and the content sections from the app config.
 */
public interface MenuPresenter {

    Section buildLoginSection(Config config);

    void attach(Config config);

    /**
     * @param config the app config
     * @return the content sections built from the config
     */
    List<IconLoginView> buildSections(Config config);

    /**
     *
     * @param suffix the text added to the user agent of every page
     */
    void setUserAgentSuffix(String suffix);

}

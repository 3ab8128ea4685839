/*
 * Holds the current config and its listeners, and switches tabs on the attached view. setConfig
 * stores the config and then notifies every listener. A listener added later is immediately given
 * the stored config.
 */
package app.state;

import app.config.model.Config;
import app.webview.links.TabCallback;
import app.webview.links.TabNavigator;
import app.webview.links.WebLinkKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SectionPresenter implements SectionNavigator, SectionBinder {

    public SectionView view;
    public final List<ConfigListener> configListeners = new ArrayList<ConfigListener>();
    public Config config;

    @Override
    public void navigateTo(String name) {
        SectionView view = this.view;
        if (view != null) {
            // The attached view must be a TabNavigator, or this cast throws; with no view attached
            // the call does nothing.
            TabNavigator tabs = (TabNavigator) view;
            boolean isCurrent = Objects.equals(tabs.currentTab, name);
            // Navigating to the tab already current does nothing; otherwise the config request is
            // issued before currentTab is updated.
            if (!isCurrent) {
                tabs.tabs.getConfig(name, new TabCallback(tabs));
                tabs.currentTab = name;
            }
        }
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;
        WebLinkKt.forEachSafe(this.configListeners, new SectionConfigNotifier(config));
    }

    @Override
    public void removeConfigListener(ConfigListener listener) {
        // Removes only the first equal listener, since the same listener may have been added more
        // than once.
        this.configListeners.remove(listener);
    }

    @Override
    public void addConfigListener(ConfigListener listener) {
        this.configListeners.add(listener);

        Config config = this.config;
        // Replays the stored config so a late listener does not wait for the next setConfig.
        if (config != null) {
            listener.onConfigChanged(config);
        }
    }

    @Override
    public void attachView(SectionView view) {
        this.view = view;
    }
}

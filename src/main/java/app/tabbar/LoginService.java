package app.tabbar;

import app.config.model.ConfigStyle;

import java.util.List;

/**
 * View contract for the bottom tab bar, driven by a presenter-side caller.
 */
public interface LoginService {
    void hide();
    void setItems(List<CounterItem> items);
    void setListener(TabBarListener listener);
    void setTabEnabled(int index, boolean enabled);
    void show();
    void applyStyle(ConfigStyle style);

    /**
     * Marker type; TabSelectionListener casts it to MainTabBarListener, so other implementations
     * fail at the cast.
     */
    public interface TabBarListener {
    }
}

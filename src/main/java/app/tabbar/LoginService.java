package app.tabbar;

import app.config.model.ConfigStyle;

import java.util.List;

/**
 * View contract for the bottom tab bar, driven by a presenter-side caller.
 */
public interface LoginService {
    void hide();
    void setItems(List<CounterItem> items);
    void setTabListener(TabBarListener listener);
    void setSelected(int index, boolean useCallback);
    void setTabEnabled(int index, boolean enabled);
    void show();
    void applyStyle(ConfigStyle style);

    /**
     * Marker type; TabSelectionListener casts it to PresenterBinding, so other implementations
     * fail at the cast.
     */
    public interface TabBarListener {
    }
}

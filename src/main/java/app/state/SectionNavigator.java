package app.state;

/**
 * Contract for switching sections by name and managing config listeners.
 */
public interface SectionNavigator {
    void navigateTo(String name);

    void removeConfigListener(ConfigListener listener);

    void addConfigListener(ConfigListener listener);
}

package app.state;

import app.config.model.Config;

/**
 * Contract for pushing a config and attaching a section view.
 */
public interface SectionBinder {
    void setConfig(Config config);

    void attachView(SectionView view);
}

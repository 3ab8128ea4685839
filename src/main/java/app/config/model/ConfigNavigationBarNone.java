package app.config.model;

import k.r.c.f_2;

public final class ConfigNavigationBarNone extends ConfigNavigationBarItem {
    /**
     * Shared instance; it carries no fields, so instances differ only by identity.
     */
    public static final ConfigNavigationBarNone INSTANCE = new ConfigNavigationBarNone();

    public ConfigNavigationBarNone() {
        super((f_2) null);
    }
}

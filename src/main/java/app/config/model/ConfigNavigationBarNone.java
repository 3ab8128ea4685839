/*
 * Navigation bar choice for having no bar, with no fields and a shared INSTANCE.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfigNavigationBarNone extends ConfigNavigationBarItem {
    /**
     * Single shared value to use wherever no navigation bar is wanted.
     */
    public static final ConfigNavigationBarNone INSTANCE = new ConfigNavigationBarNone();

    public ConfigNavigationBarNone() {
        super((DefaultConstructorMarker) null);
    }
}

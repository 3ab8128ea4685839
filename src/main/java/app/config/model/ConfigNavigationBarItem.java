/*
 * Abstract base for navigation bar items; it has no state and ignores its marker argument.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConfigNavigationBarItem {
    public ConfigNavigationBarItem(DefaultConstructorMarker marker) {
    }
}

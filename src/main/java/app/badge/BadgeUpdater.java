package app.badge;

import android.content.Context;

/**
 * Applies a badge count to the application icon.
 */
public abstract class BadgeUpdater {

    /**
     * Returns whether the count was applied.
     */
    public abstract boolean applyBadge(Context context, Integer badgeCount);
}

package app.badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * This class manages the application icon badge through the
 * BadgeUpdater class.
 */
public class BadgeManager {

    /**
     * Used when the launcher has no badge support; reports success without doing anything.
     */
    public static final BadgeUpdater NO_OP_UPDATER = new BadgeUpdater() {
        @Override
        public boolean applyBadge(final Context context, Integer badgeCount) {
            return true;
        }
    };

    public final BadgeUpdater updater;

    public Integer badgeCount;
    public Context context;

    public BadgeManager(Context context) {
        this.context = context;
        this.badgeCount = 0;

        // Support is checked once at construction; the chosen updater never changes afterwards.
        Boolean shouldUseNoopUpdater = !canUseBadgeCounter(this.context);
        this.updater = shouldUseNoopUpdater ? NO_OP_UPDATER : new ShortcutBadgerUpdater();
    }

    /**
     * Adds the delta of a push to the badge count and shows the new count on the icon.
     */
    public synchronized void badge(int delta) {
        badgeCount = badgeCount + delta;
        updater.applyBadge(context, badgeCount);
    }

    public synchronized int getCurrentBadgeNumber() {
        return badgeCount;
    }

    /**
     * Check if the platform supports badge counters and initializes the corresponding one.
     */
    private boolean canUseBadgeCounter(Context context) {
        return ShortcutBadger.isBadgeCounterSupported(context);
    }
}

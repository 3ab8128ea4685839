package app.badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * This class handles changes in the application badge using a Shortcut badger.
 */
public class ShortcutBadgerUpdater extends BadgeUpdater {

    @Override
    public boolean applyBadge(final Context context, Integer badgeCount) {
        // Delegates to ShortcutBadger and returns its success flag for this context.
        return ShortcutBadger.applyCount(context, badgeCount);
    }
}

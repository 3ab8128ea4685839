/*
 * Static helpers around the analytics SDK. Most of them check FollowAnalytics.isSdkInitialized
 * before touching FollowAnalytics.sdk, and return false or null when it is not set up, so they can
 * be called early without failing. The attribute setters pass values to the SDK's attribute
 * manager. notifyConfigListener instead reads the separate analyticsInstance field.
 */
package app.main;

import android.util.Log;

import app.analytics.FollowAnalytics;
import app.prefs.ConfigListener;
import app.config.model.ConfigLoginForcePreLogin;
import app.config.model.ConfigLoginPersistent;
import app.config.model.LoginConfig;
import app.config2.SdkComponents;
import app.attribute.AttributeAction;
import app.attribute.AttributeManager;
import app.attribute.AttributeType;

public final class AnalyticsKt {
    /**
     * Read only by notifyConfigListener; while it is null, no listener is called and false is
     * returned.
     */
    public static SdkComponents analyticsInstance;

    /**
     * True for a persistent login config, or for a forced pre-login config with
     * persistentLoginEnabled set; any other config, including null, gives false because instanceof
     * is false for null.
     */
    public static final boolean isAnonymousUser(LoginConfig config) {
        return (config instanceof ConfigLoginPersistent) || ((config instanceof ConfigLoginForcePreLogin) && ((ConfigLoginForcePreLogin) config).persistentLoginEnabled);
    }

    /**
     * Looks the key up in the SDK's push message store, giving null without a lookup when the SDK
     * is not initialised.
     */
    public static FollowAnalytics.NotificationData getTrackerByKey(String key) {
        return FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk) ? FollowAnalytics.sdk.pushMessageStore.findById(key) : null;
    }

    @Deprecated
    public static boolean setGender(Integer gender) {
        if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
            AttributeManager manager = FollowAnalytics.sdk.attributeManager;
            boolean accepted;
            // null is passed through; any other value must be 1, 2 or 3
            if (gender != null && gender.intValue() != 1 && gender.intValue() != 2 && gender.intValue() != 3) {
                // A value such as 4 is logged and rejected here without calling the manager, so
                // the method returns false.
                AttributeManager.logger.error("Gender value must be 1, 2, or 3");
                accepted = false;
            } else {
                accepted = manager.setIntegerAttribute("gender", gender);
            }
            return accepted;
        }
        return false;
    }

    public static boolean setDoubleProperty(final String key, final Double value) {
        if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
            AttributeManager manager = FollowAnalytics.sdk.attributeManager;
            // The range check runs first and short-circuits, so an out-of-range value returns
            // false without setAttribute being called.
            return manager.isWithinLongRange(value) && manager.setAttribute(key, value, AttributeAction.NONE, AttributeType.DOUBLE);
        }
        return false;
    }

    public static boolean setIntegerProperty(final String key, final Integer value) {
        return FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk) && FollowAnalytics.sdk.attributeManager.setIntegerAttribute(key, value);
    }

    public static boolean setLongProperty(final String key, final Long value) {
        if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
            AttributeManager manager = FollowAnalytics.sdk.attributeManager;
            return manager.isWithinLongRange(value) && manager.setAttribute(key, value, AttributeAction.NONE, AttributeType.LONG);
        }
        return false;
    }

    public static synchronized boolean notifyConfigListener(ConfigListener $this$notifyConfigListener) {
        // The field is read once into a local, so the listener gets the same object that passed
        // the null check; the method is synchronized on the class.
        SdkComponents instance = analyticsInstance;
        if (instance == null) {
            Log.d(FollowAnalytics.class.getName(), "FollowAnalytics SDK is not initialised.");
            return false;
        }
        $this$notifyConfigListener.onConfigUpdated(instance);
        return true;
    }

    public static final String escapeSingleQuotes(String $this$escapeSingleQuotes) {
        // Each ' becomes \', so it's becomes it\'s; backslashes already present are not doubled,
        // and a null receiver throws.
        return $this$escapeSingleQuotes.replace("'", "\\'");
    }
}

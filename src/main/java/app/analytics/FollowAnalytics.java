/*
 * Static entry point of the analytics SDK. Every static method works on the shared components held
 * in `sdk`: the attribute manager, the event tracker, the session manager, the token retriever and
 * the network parts. The customer-id methods first check `sdk` through isSdkInitialized. They then
 * read or write the id in AppConfig, and when the id changes they close the tracker's session and
 * post a reset or restart to the tracker's log handler. start restores a session saved when the
 * app went to background, registers lifecycle and network callbacks, requests a Firebase push
 * token and logs a setup report. It reads `sdk` directly, so `sdk` must be assigned before start
 * runs.
 */
package app.analytics;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import app.attribute.AttributeManager;
import app.webview.Utils;
import app.config2.AppConfig;
import app.config2.SdkComponents;
import app.diagnostics.Logger;
import app.firebase.token.TokenCallback;
import app.firebase.token.TokenRetriever;
import app.lifecycle.ActivityTracker;
import app.pending.NetworkMonitor;
import app.pending.SessionManager;
import app.session.log.EventTracker;
import app.session.log.LogProcessor;
import app.session.log.Session;
import app.session.log.SessionResetter;
import app.session.log.SessionStarter;
import app.util.SetupChecker;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class FollowAnalytics {
    /**
     * Shared components used by every static method here. While it is null, the guarded methods
     * return null or do nothing after logging a warning.
     */
    public static SdkComponents sdk;
    public static final Logger logger = new Logger(FollowAnalytics.class);


    /**
     * Returns the id stored in AppConfig, or null when `sdk` is unset. The attribute manager must
     * be present, or requireNonNull throws.
     */
    public static String getCustomerId() {
        String retrieved_customer_id = null;
        if (isSdkInitialized(sdk)) {
            Objects.requireNonNull(sdk.attributeManager);
            retrieved_customer_id = AppConfig.getCustomerId();
        }
        return retrieved_customer_id;
    }

    /**
     * Returns false and logs a warning when the given components are null, and returns true
     * otherwise. Callers pass the static `sdk` field so each guard fits in one if.
     */
    public static boolean isSdkInitialized(SdkComponents sdk) {
        if (sdk == null) {
            Method enclosingMethod = FollowAnalytics.class.getEnclosingMethod();
            if (enclosingMethod != null) {
                logger.log("FollowAnalytics SDK not initialized. Couldn't execute method : " + enclosingMethod.getName(), LogLevel.Warning);
            } else {
                logger.log("FollowAnalytics SDK not initialized. Couldn't execute method.", LogLevel.Warning);
            }
            return false;
        }
        return true;
    }

    /**
     * A null id removes a stored non-blank id, falls back to the device id under the key
     * "device_id", and resets the tracker's session if the tracker has a user. A non-blank id that
     * differs from the stored one is saved under "user_id", and then either restarts the session
     * or is only recorded on the tracker. Blank ids and repeats of the stored id change nothing.
     */
    public static void setCustomerId(String customerId) {
        if (isSdkInitialized(sdk)) {
            // Starts true. Each branch that leaves the stored id unchanged clears it, so the
            // tracker is not touched.
            boolean needRestart = true;

            if (customerId == null) {
                AttributeManager am = sdk.attributeManager;
                Objects.requireNonNull(am);
                // Only a stored non-blank id is removed. Passing null while the stored id is null
                // or blank is a no-op, and no session reset happens.
                if (AppConfig.getCustomerId() != null && AppConfig.getCustomerId().trim().length() > 0) {
                    // Fall back to the device id as identifier
                    am.customerIdType = AppConfig.getDeviceId();
                    am.userIdKey = "device_id";
                    AppConfig.INSTANCE.setPreference("customer_id", null);
                    AttributeManager.logger.debug("Removed customerId  " + am.customerIdType);
                } else {
                    needRestart = false;
                }
                if (needRestart) {
                    EventTracker tracker = sdk.eventTracker;
                    // Holds the tracker's lock so that userId and the session are checked and
                    // changed as one step with respect to other code locking the tracker.
                    synchronized (tracker) {
                        // A tracker without a user keeps its session. Otherwise the session is
                        // closed here, and the SessionResetter is posted to the log processor's
                        // handler, so it runs on that handler's thread after this method returns.
                        if (tracker.userId != null) {
                            tracker.close();
                            LogProcessor logProcessor = tracker.handler;
                            logProcessor.handler.post(new SessionResetter(tracker));
                        }
                    }
                }
            } else {
                AttributeManager am = sdk.attributeManager;
                Objects.requireNonNull(am);
                // An id of only whitespace, such as "  ", is ignored like an empty one.
                if (customerId.trim().length() > 0) {
                    String currentCustomerId = AppConfig.getCustomerId();
                    // Repeating the stored id, for example setting "alice" while "alice" is
                    // stored, leaves the preference and the session as they are.
                    if (currentCustomerId == null || !currentCustomerId.equals(customerId)) {
                        am.customerIdType = customerId;
                        am.userIdKey = "user_id";
                        AppConfig.INSTANCE.setPreference("customer_id", customerId);
                    } else {
                        needRestart = false;
                    }
                } else {
                    needRestart = false;
                }
                AttributeManager.logger.debug(" Set userId  " + am.customerIdType);
                if (needRestart) {
                    EventTracker tracker = sdk.eventTracker;
                    synchronized (tracker) {
                        String previousUserId = tracker.userId;
                        if (TextUtils.isEmpty(customerId)) {
                            customerId = null;
                        }
                        // A restart needs a previous user, a different new id and an open session.
                        // For example, with tracker userId "alice", a call with "bob" and a
                        // current session set, the session is closed and a SessionStarter for
                        // "bob" is posted to the handler.
                        if (previousUserId != null && customerId != null && !customerId.equals(previousUserId)
                                && tracker.currentSession != null) {
                            tracker.close();
                            LogProcessor logProcessor = tracker.handler;
                            logProcessor.handler.post(new SessionStarter(tracker, customerId));
                        } else {
                            // With no previous user or no open session, the new id is only written
                            // to the tracker and the current session is not closed.
                            tracker.userId = customerId;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns AppConfig's device id, or null when `sdk` is unset.
     */
    public static String getDeviceId() {
        if (isSdkInitialized(sdk)) {
            return AppConfig.getDeviceId();
        }
        return null;
    }

    /**
     * Expects `sdk` and its event tracker, session manager, activity tracker and token retriever
     * to be set up already. The context and config are used only for the setup report at the end.
     */
    public static void start(final Context context, final FollowAnalytics.Config config) {
        SdkComponents sdk = FollowAnalytics.sdk;
        EventTracker tracker = sdk.eventTracker;
        Context trackerContext = tracker.context;

        // Restore the session left when the app went to background
        SharedPreferences preferences = trackerContext.getSharedPreferences(
                "com.followanalytics.internal.logger.LogManager.preferences", 0);
        // A missing key reads as 0. Zero is taken to mean that nothing was saved, so the time and
        // the session id are both turned back into null.
        long backgroundAtMillis = preferences.getLong("passedInBackgroundAtMillis", 0L);
        tracker.passedInBackgroundAtMillis = backgroundAtMillis;
        if (backgroundAtMillis == 0L) {
            tracker.passedInBackgroundAtMillis = null;
        }
        tracker.passedInBackgroundLocalSessionId = preferences.getLong("passedInBackgroundLocalSessionId", 0L);
        if (tracker.passedInBackgroundLocalSessionId.longValue() == 0L) {
            tracker.passedInBackgroundLocalSessionId = null;
        }
        Long backgroundSessionId = tracker.passedInBackgroundLocalSessionId;
        // The saved session is reloaded only when both its id and its background time were stored.
        // It is then closed if the whole seconds spent in background exceed the tracker's limit.
        // For example, 200000 ms with a limit of 120 gives 200 > 120, so it is closed, while
        // 120900 ms gives 120 and the session is kept.
        if (backgroundSessionId != null && tracker.passedInBackgroundAtMillis != null) {
            tracker.currentSession = tracker.repository.getSession(backgroundSessionId);
            if ((System.currentTimeMillis() - tracker.passedInBackgroundAtMillis.longValue()) / 1000L > tracker.maxBackgroundSeconds) {
                tracker.close();
            }
        }
        // Cleared after use so that a later start does not restore the same saved session again.
        tracker.passedInBackgroundLocalSessionId = null;
        tracker.passedInBackgroundAtMillis = null;
        tracker.updateSession();
        Logger trackerLogger = tracker.logger;
        Session session = tracker.currentSession;
        trackerLogger.debug("Session loaded " + (session != null ? session.toString() : null));

        sdk.sessionManager.handler.sendEmptyMessage(4);
        ActivityTracker lifecycleTracker = (ActivityTracker) sdk.activityTracker;
        ((Application) lifecycleTracker.context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleTracker);
        Objects.requireNonNull(AppConfig.INSTANCE);
        if (AppConfig.PlatformType.DEFAULT.equals(AppConfig.PlatformType.CORDOVA) && ++lifecycleTracker.startedActivityCount >= 1) {
            lifecycleTracker.onForegroundChanged(true);
        }
        // This message is queued three seconds (3000 ms) after message 4 was sent without delay.
        sdk.sessionManager.handler.sendEmptyMessageDelayed(5, 3000L);
        Objects.requireNonNull(sdk.config);
        // A new monitor is built on each call and registered as the default network callback with
        // ConnectivityManager.
        sdk.networkMonitor = new NetworkMonitor(sdk.context);
        ((ConnectivityManager) sdk.context.getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(sdk.networkMonitor);

        TokenRetriever tokenRetriever = sdk.tokenRetriever;
        SessionManager sessionManager = sdk.sessionManager;
        FirebaseMessaging instanceId = null;
        synchronized (tokenRetriever) {
            // FirebaseMessaging.getInstance throws IllegalStateException when no default Firebase
            // app is initialized. In that case instanceId stays null and the token request is
            // skipped.
            try {
                instanceId = FirebaseMessaging.getInstance();
            } catch (IllegalStateException e) {
                tokenRetriever.logger.debug("Firebase not initialized. No push notification system will be used.");
            }
            if (instanceId != null) {
                // The token is requested only when Google Play Services is available. Otherwise an
                // error is logged and no callback is set up.
                if (Utils.isPlayServicesAvailable(tokenRetriever.context)) {
                    Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
                    // The callback gets both the retriever and the session manager, and
                    // continueWith runs it on the main thread once the token task completes.
                    TokenCallback tokenListener = new TokenCallback(tokenRetriever, sessionManager);
                    Task<String> task = tokenTask;
                    Objects.requireNonNull(task);
                    // The token arrives asynchronously through TokenCallback.
                    task.continueWith(TaskExecutors.MAIN_THREAD, tokenListener);
                } else {
                    tokenRetriever.logger.log("Failed to retrieve current Firebase token : Google Play Services not available.",
                            LogLevel.Error);
                }
            }
        }

        // Logged at Info level whether or not the token request above was made.
        SetupChecker.logger.log("--------Checking FollowAnalytics SDK setup--------\n"
                + SetupChecker.describe(context, config)
                + "\n--------------------------------------------------\n", LogLevel.Info);
    }


    /**
     * Each constant carries its lowercase name in value, for example DEV has "dev".
     */
    public enum Environment {
        PROD("prod"),
        DEV("dev");
        public final String value;

        Environment(String value) {
            this.value = value;
        }

    }

    /**
     * Severity of a log message.
     */
    public enum LogLevel {
        Debug,
        Info,
        Warning,
        Error,
        Bug;

        LogLevel() {
        }
    }

    /**
     * NotificationCompat.Builder subclass whose three-argument addAction only logs an error and
     * drops the action. The other overrides forward to the base class and return this builder. The
     * *Compat methods and setSoundUri return NotificationBuilder, so a call chain keeps the
     * subclass type.
     */
    public static class NotificationBuilder extends NotificationCompat.Builder {
        public boolean customized = false;

        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public NotificationCompat.Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            // Returns this builder without adding anything, so a chained call continues but the
            // action is lost.
            FollowAnalytics.logger.log("Failed attempt to call addAction(int,CharSequence,PendingIntent). Calling this method will have no effect. Please use addAction(Context context, int actionIcon, String actionLabel, String actionIdentifier) instead;",
                    LogLevel.Error);
            return this;
        }

        @Override
        public NotificationCompat.Builder setAutoCancel(boolean value) {
            super.setAutoCancel(value);
            return this;
        }

        @Override
        public NotificationCompat.Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public NotificationCompat.Builder setContentTitle(CharSequence text) {
            super.setContentTitle(text);
            return this;
        }

        @Override
        public NotificationCompat.Builder setLargeIcon(Bitmap bitmap) {
            super.setLargeIcon(bitmap);
            return this;
        }

        @Override
        public NotificationCompat.Builder setLights(int first, int second, int third) {
            super.setLights(first, second, third);
            return this;
        }

        @Override
        public NotificationCompat.Builder setSound(Uri uri) {
            super.setSound(uri);
            return this;
        }

        @Override
        public NotificationCompat.Builder setStyle(NotificationCompat.Style style) {
            // The base class links the style back to this builder.
            super.setStyle(style);
            return this;
        }

        @Override
        public NotificationCompat.Builder setTicker(CharSequence text) {
            // Ticker text goes through the base class length limit before being stored on the
            // notification.
            super.setTicker(text);
            return this;
        }

        /**
         * Same effect as setAutoCancel, but typed as NotificationBuilder for chaining.
         */
        public NotificationBuilder setAutoCancelCompat(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationBuilder setContentTextCompat(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        public NotificationBuilder setContentTitleCompat(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        public NotificationBuilder setSoundUri(Uri sound) {
            super.setSound(sound);
            return this;
        }
    }

    /**
     * FollowAnalytics Config used to initialize the FollowAnalytics SDK.
     */
    public static class Config {

        /**
         * Required; {@link #validate()} reports an error when it is empty.
         */
        public String apiKey = "";

        public String protocol = "https";

        /**
         * Empty unless loadManifestSettings finds the environment metadata key.
         */
        public String environment = "";

        /**
         * Replaced by the environment domain setting of the manifest when present.
         */
        public String domain = "tracking-server.example";

        public boolean trackingEnabled = true;
        /**
         * Both flags default to false and change only when the matching manifest key is present.
         */
        public boolean pushArchiveEnabled;
        public boolean inAppEnabled;

        public Environment environmentType = Environment.PROD;

        /**
         * Default value: 120 seconds. {@link #validate()} keeps it between 15 and 3600 seconds.
         */
        public int maxBackgroundSeconds = 120;

        public boolean autoSessionEnabled = true;

        /**
         * Empty until set by the caller or filled by getAppName.
         */
        public String appName = "";

        public final Logger logger = new Logger(getClass());

        /**
         * Loads the settings found in the manifest metadata (and the "faid" string resource)
         * as default values.
         *
         * @param context the context of the application from which the settings will be loaded.
         */
        public void loadManifestSettings(final Context context) {
            // Load domain from application info metadata
            ApplicationInfo applicationInfo = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (Throwable ignored) {
            }
            Bundle bundle;
            String domain = null;
            // If the package lookup failed or the app has no metadata bundle, the default domain
            // is kept.
            if (applicationInfo != null && (bundle = applicationInfo.metaData) != null) {
                domain = bundle.getString("com.followanalytics.environment.domain");
            }

            if (domain != null) {
                this.domain = domain;
                logger.log("Found Environment Domain setting inside the manifest. Environment Domain : " + domain + " will be used as default value.", LogLevel.Warning);
            }

            // Load api key from application info metadata, else from the "faid" string resource
            String apiKey = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo apiKeyInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing metadata bundle makes this line throw, and the catch leaves apiKey
                // null. A value such as "  abc " is stored trimmed as "abc".
                String manifestApiKey = apiKeyInfo.metaData.getString("FAID");
                if (manifestApiKey != null && manifestApiKey.trim().length() > 0) {
                    apiKey = manifestApiKey.trim();
                }
            } catch (Exception ignored) {
            }

            if (apiKey == null) {
                try {
                    // Falls back to the "faid" string resource. If the resource is missing,
                    // getIdentifier returns 0 and getString throws, which leaves apiKey null. A
                    // non-blank resource value is kept untrimmed.
                    apiKey = context.getString(context.getResources().getIdentifier("faid", "string", context.getPackageName()));
                    if (apiKey.trim().length() <= 0) {
                        apiKey = null;
                    }
                } catch (Exception ignored) {
                    apiKey = null;
                }
            }

            if (apiKey != null) {
                this.apiKey = apiKey;
                logger.log("Found FAID attribute inside the manifest. FAID will be used as default value.", LogLevel.Warning);
            }


            // Load Environment from application info metadata
            ApplicationInfo environmentInfo = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                environmentInfo = packageManager.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (Throwable ignored) {
            }
            Bundle environmentBundle;
            String environment = null;
            if (environmentInfo != null && (environmentBundle = environmentInfo.metaData) != null) {
                environment = environmentBundle.getString("com.followanalytics.environment");
            }

            if (environment != null) {
                this.environment = environment;
                logger.log("Found Environment setting inside the manifest. Environment: " + environment + " will be used as default value.", LogLevel.Warning);
            }

            // Load Push Archive Enabled from application info metadata
            Boolean usePushArchive = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo pushInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle pushBundle = pushInfo.metaData;

                // containsKey keeps an absent key from being read as getBoolean's default of
                // false, so the field keeps its current value.
                if (pushBundle.containsKey("com.followanalytics.message.push.enable")) {
                    usePushArchive = pushBundle.getBoolean("com.followanalytics.message.push.enable");
                }
            } catch (Throwable e) {
                logger.log(e.getMessage(), LogLevel.Error);
            }

            if (usePushArchive != null) {
                pushArchiveEnabled = usePushArchive;
                logger.log("Found Push Message Archive setting inside the manifest. Push Message Archive : " + usePushArchive + " will be used as default value.", LogLevel.Warning);
            }


            // Load InApp Enabled from application info metadata
            Boolean useInApp = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo inAppInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle inAppBundle = inAppInfo.metaData;

                if (inAppBundle.containsKey("com.followanalytics.message.inapp.enable")) {
                    useInApp = inAppBundle.getBoolean("com.followanalytics.message.inapp.enable");
                }
            } catch (Throwable e) {
                logger.log(e.getMessage(), LogLevel.Error);
            }

            if (useInApp != null) {
                inAppEnabled = useInApp;
                logger.log("Found InApp Message setting inside of the manifest. InApp Message Archive : " + useInApp + " will be used as default value.", LogLevel.Warning);
            }

        }

        /**
         * Loads the application label on the first call while appName is empty and keeps it for
         * later calls. A name already set by the caller is returned unchanged.
         */
        public String getAppName(Context context) {
            if (appName.isEmpty()) {
                CharSequence applicationLabel = context.getApplicationInfo().loadLabel(context.getPackageManager());
                appName = applicationLabel.toString();
            }
            return appName;
        }

        /**
         * Returns false only when the api key is null or blank. maxBackgroundSeconds is clamped
         * into 15 to 3600 without affecting the result, so 5 becomes 15 and 7200 becomes 3600,
         * each with an error log.
         */
        public boolean validate() {
            boolean success = true;
            if (apiKey == null || apiKey.trim().isEmpty()) {
                logger.log("Api Key not set. Please insert the Api key inside the " + this.getClass().toString() + " class.", LogLevel.Error);
                success = false;
            }

            if (maxBackgroundSeconds < 15) {
                maxBackgroundSeconds = 15;
                logger.log("Maximum background time within session to low. Default value will be set to 15", LogLevel.Error);
            } else if (maxBackgroundSeconds > 3600) {
                maxBackgroundSeconds = 3600;
                logger.log("Maximum background time within session to high. Default value will be set to 3600", LogLevel.Error);
            }
            return success;
        }
    }


    /**
     * Data carried by a notification.
     */
    public interface NotificationData {

        String getCategory();

        String getId();

        int getPriority();

        JSONObject getCustomJson();

        String getAction();

        Map<String, String> getCustomData();

        boolean isFiltered();

        String getDeepLinkUrl();

        String getTitle();

        String getSound();

        String getBody();

        boolean isSilent();

        String getCampaignName();
    }
}

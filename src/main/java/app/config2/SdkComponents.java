/*
 * Builds the SDK's object graph in dependency order inside the constructor. It wires the shared
 * AppConfig singleton (context, preferences, app key) and resolves the deep-link message handler.
 * It then creates the Repository most later components share, followed by the tracking, session,
 * crash and notification components. Next it installs the crash reporter as the default uncaught
 * exception handler and posts a message to the session manager's handler. setCountryCode later
 * stores the country code and backfills session rows through the same repository.
 */
package app.config2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.FollowAnalytics.Config;
import app.attribute.AttributeManager;
import app.badge.BadgeManager;
import app.crash.CrashReporter;
import app.crash.HeapDumpManager;
import app.diagnostics.Logger;
import app.events.CampaignStore;
import app.events.DelayedTaskHandler;
import app.firebase.token.TokenRetriever;
import app.geofence.LocationHelper;
import app.geofence.TagSender;
import app.inapp.network.HeapDumpUploader;
import app.lifecycle.ActivityTracker;
import app.lifecycle.ForegroundNotifier;
import app.log.Logs;
import app.notification.DeepLinkHandler;
import app.notification.NotificationBuilder;
import app.pending.CampaignReporter;
import app.pending.NetworkMonitor;
import app.pending.SessionManager;
import app.prefs.PreferenceStore;
import app.prefs.SettingsStore;
import app.push.model.PushMessageStore;
import app.session.log.EventTracker;
import app.storage.db.Repository;
import app.webview.InAppEventHandler;

public class SdkComponents {
    public final AppConfig appConfig;
    public final UrlManager urlManager;
    public final PreferenceStore preferenceStore;

    public final SettingsStore settingsStore;
    public final HeapDumpUploader apiClient;
    public final TokenRetriever tokenRetriever;
    public final LocationHelper locationManager;
    public final HeapDumpManager heapDumpManager;
    public final CampaignReporter campaignReporter;
    public final SessionManager sessionManager;
    public final CrashReporter crashHandler;
    public final BadgeManager badgeManager;
    public final NotificationBuilder notificationBuilder;
    public AttributeManager attributeManager;
    public final CampaignStore campaignStore;
    public final TagSender tagSender;
    public final PolicyStore policyWallet;
    public final DelayedTaskHandler delayedTaskHandler;
    public final Repository repository;
    public final ForegroundNotifier activityTracker;
    public Context context;
    public final Config config;
    public InAppEventHandler messageHandler;
    public PushMessageStore pushMessageStore;
    public NetworkMonitor networkMonitor;
    public EventTracker eventTracker;

    public SdkComponents(Context context, Config config) {
        this.context = context;
        this.config = config;
        settingsStore = new SettingsStore(context, config);
        preferenceStore = new PreferenceStore(context, config);
        SharedPreferences sharedPreferences = context.getSharedPreferences("dorbevex_preferences", 0);
        if (sharedPreferences == null) {
            AppConfig.logger.debug("Settings not initialized");
        } else {
            AppConfig settings = AppConfig.INSTANCE;
            // Only the first SdkComponents to run assigns AppConfig's context and preferences;
            // later instances leave them in place.
            if (!settings.prefsReady) {
                settings.context = context;
                settings.prefs = sharedPreferences;
                settings.prefsReady = true;
            }
        }
        String apiKey = config.apiKey;
        AppConfig appConfig;
        // Written under the AppConfig class monitor, so AppConfig.getAppKey, synchronized on that
        // class, sees the new key.
        synchronized (AppConfig.class) {
            appConfig = AppConfig.INSTANCE;
            appConfig.appKey = apiKey;
        }
        this.appConfig = appConfig;
        this.urlManager = new UrlManager(context, config.protocol, config.environment, config.domain, config.trackingEnabled);
        Logger defaultLogger = Logs.logger;
        InAppEventHandler handler;
        try {
            // Reads the handler class name from the manifest's application meta-data. A missing
            // bundle or key, an unknown class, a class without a public no-arg constructor, or one
            // that is not an InAppEventHandler all reach the catch below and fall back to
            // DeepLinkHandler.
            String handlerClassName = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData
                    .getString("com.followanalytics.deeplinking.handler");
            if (handlerClassName == null) {
                throw new Exception("No meta-data with name com.followanalytics.deeplinking.handler found in AndroidManifest");
            }
            handler = (InAppEventHandler) Class.forName(handlerClassName).newInstance();
            if (handler == null) {
                handler = new DeepLinkHandler();
            }
        } catch (Exception e) {
            defaultLogger.debug("Unable to get MessageHandler from AndroidManifest, will use DefaultMessageHandler: "
                    + e.getMessage());
            handler = new DeepLinkHandler();
        }
        this.messageHandler = handler;
        // The repository receives the resolved handler, so handler resolution must come first;
        // every later component that takes repository depends on this order.
        this.repository = new Repository(context, messageHandler);
        this.pushMessageStore = new PushMessageStore(repository, this.config.pushArchiveEnabled, this.config.inAppEnabled);
        // On watches the campaign-enable preference is forced to false; isWatch returns false if
        // AppConfig's context was never assigned.
        if (AppConfig.isWatch()) {
            SharedPreferences prefs = AppConfig.INSTANCE.prefs;
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.followanalytics.campaign.enable", false);
                editor.apply();
            }
        }
        ForegroundNotifier.ForegroundListener activityListener = new ForegroundCallback(this);

        this.activityTracker = new ActivityTracker(context, activityListener);
        this.delayedTaskHandler = new DelayedTaskHandler();
        this.campaignReporter = new CampaignReporter(context, activityTracker, delayedTaskHandler, repository);
        AppConfig.initialized = false;

        // PolicyStore reads and may insert into data_wallet during construction, so repository must
        // already exist.
        this.policyWallet = new PolicyStore(context, repository, this.config);
        this.apiClient = new HeapDumpUploader(this);
        this.tokenRetriever = new TokenRetriever(context, apiClient);
        this.locationManager = new LocationHelper(context, false);
        this.heapDumpManager = new HeapDumpManager(context, apiClient);

        this.attributeManager = new AttributeManager(context, repository, settingsStore);
        this.campaignStore = new CampaignStore(repository);
        this.tagSender = new TagSender(context, campaignStore, repository);

        this.sessionManager = new SessionManager(context, repository, campaignReporter, urlManager, tokenRetriever, apiClient, pushMessageStore, attributeManager, preferenceStore, heapDumpManager, tagSender);
        this.eventTracker = new EventTracker(context, repository, settingsStore, this.config.maxBackgroundSeconds, locationManager, campaignStore, campaignReporter, tagSender, sessionManager);
        this.crashHandler = new CrashReporter(context, eventTracker, settingsStore, heapDumpManager);
        // Becomes the handler for every thread in the process that has no uncaught exception
        // handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        this.badgeManager = new BadgeManager(context);
        this.notificationBuilder = new NotificationBuilder(context, eventTracker, pushMessageStore, messageHandler, repository, activityTracker, badgeManager, campaignReporter, this.config, sessionManager);
        // Sent last, after every field of this object has been assigned, as an empty message with
        // what set to 8.
        this.sessionManager.handler.sendEmptyMessage(8);
    }

    /**
     * Stores a new country code and backfills sessions that have none, loading AppConfig's
     * preferences first if they were never set up (prefsReady and context are left unchanged).
     * Stored FR and new DE updates the cache and preference, then sets DE only on rows whose
     * countryCode is NULL, so FR rows stay; passing FR again, or null when nothing is stored, does
     * nothing.
     */
    public void setCountryCode(String code) {
        Context appContext = this.context;
        AppConfig appConfig = AppConfig.INSTANCE;
        boolean updated = false;
        if (!appConfig.prefsReady) {
            appConfig.prefs = appContext.getSharedPreferences("dorbevex_preferences", 0);
        }
        String storedCode = AppConfig.getCountryCode();
        if (storedCode == null && code != null || storedCode != null && !storedCode.equals(code)) {
            appConfig.countryCode = code;
            // A null code removes the preference instead of storing null.
            appConfig.setPreference("country_code", code);
            updated = true;
        }
        if (updated) {
            // Holds the repository monitor, the lock PolicyStore also takes around its database
            // access.
            synchronized (repository) {
                ContentValues values = new ContentValues();
                values.put("countryCode", code);
                // Fill in sessions recorded before a country code was known
                repository.getDatabase().update("sessions", values, "countryCode IS NULL", null);
            }
        }
    }

    /**
     * Foreground listener handed to the activity tracker; ForegroundNotifier reaches the
     * components through owner.
     */
    public static class ForegroundCallback implements ForegroundNotifier.ForegroundListener {
        public final SdkComponents owner;

        public ForegroundCallback(SdkComponents owner) {
            this.owner = owner;
        }
    }
}

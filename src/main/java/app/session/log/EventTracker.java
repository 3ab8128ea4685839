package app.session.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import app.analytics.FollowAnalytics.LogLevel;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.events.CampaignStore;
import app.geofence.LastLocationCallback;
import app.geofence.LocationHelper;
import app.geofence.TagSender;
import app.pending.CampaignReporter;
import app.pending.SessionManager;
import app.prefs.SettingsStore;
import app.session.log.LogEvent.Origin;
import app.storage.db.Repository;
import app.webview.Utils;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends logs to the server in background and manages sessions.
 */
public class EventTracker {

    public final Logger logger = new Logger(EventTracker.class);

    public final Context context;
    public final Repository repository;
    public final SettingsStore settings;
    public final int maxBackgroundSeconds;
    public final LocationHelper locationTracker;

    public String userId;
    public Session currentSession = null;

    public PendingIntent sessionIntent;

    public boolean sessionActive;
    public boolean foreground;

    public SessionManager sessionState;
    public Long passedInBackgroundAtMillis = null;
    public Long passedInBackgroundLocalSessionId = null;

    public LogProcessor handler;

    /**
     * handler receives this before sessionState is assigned, and the tracker then registers itself
     * on sessionState.
     */
    public EventTracker(Context context, Repository repository, SettingsStore settings, int maxBackgroundSeconds, LocationHelper locationTracker, CampaignStore campaignStore, CampaignReporter campaignReporter, TagSender tagSender, SessionManager sessionState) {
        this.context = context;
        this.repository = repository;
        this.settings = settings;
        // The user id starts as the customer id. The runnables later replace it under this
        // object's lock.
        this.userId = AppConfig.getCustomerId();
        this.maxBackgroundSeconds = maxBackgroundSeconds;
        this.locationTracker = locationTracker;

        handler = new LogProcessor(
                locationTracker, repository, campaignStore, campaignReporter, settings, tagSender, this, sessionState);

        this.sessionState = sessionState;
        sessionState.eventTracker = this;
    }

    /**
     * End the current session.
     */
    public synchronized void close() {
        logger.debug("closing session");
        cancelEndSessionAlarm();
        // message 2: end of the session
        Message message = Message.obtain(handler.handler, 2);
        handler.handler.sendMessage(message);
        currentSession = null;
    }

    /**
     * Log an automatic log.
     *
     * @param type type of log.
     * @param name of log.
     * @param data Value to be logged.
     */
    public final boolean logWithValue(Origin type, String name, String data) {

        // This may start a new session, and log its start, before this log is built.
        Session session = getCurrentSession();
        Date date = new Date();
        String identity = getUserId();

        JSONObject json = new JSONObject();
        try {
            // The empty key marks single-value details, which LogDetails.isDefaultOnly and
            // toString depend on.
            json.put("", data);
        } catch (JSONException e) {
            LogDetails.logger.debug(e.getLocalizedMessage());
        }
        LogDetails details = new LogDetails(json);

        LogEvent log = new LogEvent(null, session.sessionLocalId, type, date, name, details, identity, null, null);
        return sendLog(log);
    }

    /**
     * Log a key-value log.
     *
     * @param type type of log.
     * @param name of log.
     * @param data Values to be logged.
     */
    public final boolean logWithMap(Origin type, String name, Map data) {

        Session session = getCurrentSession();
        Date date = new Date();
        String identity = getUserId();

        JSONObject json = new JSONObject();
        try {
            // A null map, or a null key, throws NullPointerException. The log then carries empty
            // details.
            json = new JSONObject(data);
        } catch (NullPointerException e) {
            LogDetails.logger.log(e.getLocalizedMessage(), LogLevel.Error);
        }
        LogDetails details = new LogDetails(json);

        LogEvent log = new LogEvent(null, session.sessionLocalId, type, date, name, details, identity, null, null);
        return sendLog(log);
    }

    public boolean saveLocation(double latitude, double longitude) {

        // For example, 48.5 and 2.25 give "48.5,2.25".
        String data = latitude + "," + longitude;

        Location location = new Location("FollowAnalytics");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());

        // A location is kept only if it is far enough or late enough after the last one
        Location lastLocation = locationTracker.lastLocation;
        // A location is rejected only when it is both under 100 m from the last one and sooner
        // than MIN_TIME_INTERVAL_MILLIS after it. The first location is always accepted.
        boolean isValid = !(lastLocation != null && !(lastLocation.distanceTo(location) >= 100.0F)
                && location.getTime() - locationTracker.lastLocation.getTime() < LocationHelper.MAX_LOCATION_AGE_MS);
        if (!isValid) {
            LocationHelper.logger.debug(new StringBuilder("The following location (").append(location.getLatitude()).append(",")
                    .append(location.getLongitude())
                    .append(") is not valid - Too close from last location (Time interval: ")
                    .append(TimeUnit.MILLISECONDS.toSeconds(location.getTime() - locationTracker.lastLocation.getTime()))
                    .append(" s / Distance interval: ").append(locationTracker.lastLocation.distanceTo(location)).append(" m)").toString());
        }

        // The last location and stored prefs change only when the log was accepted.
        if (isValid && logWithValue(Origin.AUTOMATIC, "FALogNameLocation", data)) {
            locationTracker.lastLocation = location;
            SharedPreferences.Editor editor = locationTracker.preferences.sharedPreferences.edit();
            editor.putString("provider", location.getProvider());
            // SharedPreferences has no double type, so raw bits are stored. They are read back
            // with Double.longBitsToDouble.
            editor.putLong("latitude", Double.doubleToRawLongBits(location.getLatitude()));
            editor.putLong("longitude", Double.doubleToRawLongBits(location.getLongitude()));
            editor.putLong("time", location.getTime());
            // commit writes synchronously, and its result is what this method returns.
            boolean saved = editor.commit();
            LocationHelper.logger.debug("Location saved in SharedPreferences.");
            return saved;
        }

        return false;
    }

    /**
     * Log an automatic log.
     *
     * @param type type of log.
     * @param name of log.
     * @param data Values to be logged.
     */
    public final boolean logWithJson(Origin type, String name, JSONObject data) {

        Session session = getCurrentSession();
        Date date = new Date();
        String identity = getUserId();

        LogDetails details = new LogDetails(data);

        LogEvent log = new LogEvent(null, session.sessionLocalId, type, date, name, details, identity, null, null);
        return sendLog(log);
    }

    /**
     * Schedule an alarm to end the session.
     *
     * @param delayInSeconds to wait before stopping the session
     */
    public final void scheduleEndSession(int delayInSeconds) {
        logger.debug("Set an end session alarm with a delay of " + delayInSeconds + "s");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent endSessionIntent = getEndSessionIntent();

        // Computed in int, so delayInSeconds must stay below 2147484 to avoid overflow.
        long delay = System.currentTimeMillis() + (delayInSeconds * 1000);
        if (alarmManager == null) {
            return;
        }
        // The trigger is wall-clock time and wakes the device. It uses the cached intent so
        // cancelEndSessionAlarm can match it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, delay, endSessionIntent);
    }

    /**
     * Start a new session, log its start and try to log the current location.
     */
    public final void startSession() {
        Session session = new Session(maxBackgroundSeconds);

        // Message 1 is posted only when settings.optedIn is true.
        if (settings.optedIn) {
            logger.debug("New current session : " + session);
            // message 1: start of a session
            Message message = Message.obtain(handler.handler, 1);
            Bundle data = new Bundle();
            data.putParcelable("Session", session);
            message.setData(data);
            handler.handler.sendMessage(message);
        }
        sessionState.onConnectivityChanged(true);
        sessionState.requestCampaignsLoad(true);
        // This must be set before logAtDate, which calls getCurrentSession. Otherwise
        // getCurrentSession would call startSession again.
        currentSession = session;
        logAtDate(session.startDate, Origin.SYSTEM, "FALogNameStartSession");

        OnSuccessListener<Location> listener = new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location currentLocation) {
                if (currentLocation != null) {
                    saveLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
                }
            }
        };
        // Parsed as (neither permission granted) OR location disabled.
        if (!LocationHelper.checkPermission(locationTracker.context, "android.permission.ACCESS_FINE_LOCATION")
                && !LocationHelper.checkPermission(locationTracker.context, "android.permission.ACCESS_COARSE_LOCATION")
                || !locationTracker.enabled) {
            LocationHelper.logger.debug("Location permission is not granted");
        } else if (Utils.isPlayServicesAvailable(locationTracker.context)) {
            locationTracker.requestFusedLocation(new LastLocationCallback(locationTracker, listener));
        } else {
            // With no fresh request possible, the device's last known location is used, then the
            // stored one. A null is ignored.
            Location location = locationTracker.getLastKnownLocation();
            listener.onSuccess(location == null ? locationTracker.lastLocation : location);
        }

    }

    /**
     * Send the log to the webservice via the log processor (write in database + send if possible).
     *
     * @param log to send
     */
    public boolean sendLog(LogEvent log) {
        // Invalid logs are neither stored nor posted. Storage runs only when settings.optedIn is
        // true or for the opt-out log itself. Otherwise isOk stays true and message 0 is still
        // posted.
        boolean isOk = log.isValid();
        if (isOk) {
            if (settings.optedIn || "FALogNameUserOptedOut".equals(log.name)) {
                isOk = repository.insertLog(log);
            } else {
                logger.debug(new StringBuilder("User is opt-out analytics, the following log" +
                        " will not be sent to server :\n").append(log.toString()).toString());
            }
            if (isOk) {
                // message 0: a new log
                Message message = Message.obtain(handler.handler, 0);
                Bundle data = new Bundle();
                data.putParcelable("Log", log);
                message.setData(data);
                handler.handler.sendMessage(message);
            }
        }
        return isOk;
    }

    /**
     * Cancel a scheduled session stop.
     */
    public final void cancelEndSessionAlarm() {
        logger.debug("Cancel any end session alarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent endSessionIntent = getEndSessionIntent();
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(endSessionIntent);
    }

    /**
     * Get (or create) the pending intent to end the session (send to self in receiver).
     *
     * @return pending intent
     */
    public final PendingIntent getEndSessionIntent() {
        // Created once and cached. FLAG_CANCEL_CURRENT replaces any earlier intent with request
        // code 0, so setting and cancelling always use this instance.
        if (sessionIntent == null) {
            Intent intent = FaSdkReceiver.createIntent(context, "com.dorbevex.android.session");
            sessionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return sessionIntent;
    }

    /**
     * Get the current session.
     *
     * @return the current session
     */
    public synchronized Session getCurrentSession() {
        if (currentSession == null) {
            startSession();
        }
        return currentSession;
    }


    /**
     * Reloads nothing when there is no session; a current session that storage reports closed is
     * dropped, so the next log starts a new one.
     */
    public synchronized void updateSession() {
        if (currentSession != null) {
            Session stored = repository.getSession(currentSession.sessionLocalId);
            if (stored != null && stored.closed) {
                currentSession = null;
            }
        }
    }

    /**
     * Get the user id.
     *
     * @return the user id
     */
    public synchronized String getUserId() {
        return userId;
    }

    /**
     * Log a code now.
     *
     * @param type type of log
     * @param name of the log
     * @return true if the log was generated and saved
     */
    public final boolean logNow(Origin type, String name) {
        return logAtDate(new Date(), type, name);
    }

    /**
     * Log a code at a specific date.
     *
     * @param date date and time of the log
     * @param type type of the log
     * @param name of the log
     * @return true if the log was generated and saved
     */
    public final boolean logAtDate(Date date, Origin type, String name) {
        final Session session = getCurrentSession();
        LogEvent log = LogEvent.create(session, type, date, name, getUserId());
        return sendLog(log);
    }

    /**
     * Log that an in-app message was dismissed.
     *
     * @param content the content
     */
    public void logInAppDismissed(String content) {
        logWithValue(Origin.AUTOMATIC, "FALogNameInAppDismissed", content);
    }

    /**
     * Log that an in-app message was displayed.
     *
     * @param content the content
     */
    public void logInAppDisplayed(String content) {
        logWithValue(Origin.AUTOMATIC, "FALogNameInAppDisplayed", content);
    }


    /**
     * Null values are removed rather than stored, so a later read finds them absent. apply writes
     * asynchronously.
     */
    public final void persistBackgroundState() {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("com.followanalytics.internal.logger.LogManager.preferences", Context.MODE_PRIVATE)
                .edit();
        Long passedInBackgroundAtMillis = this.passedInBackgroundAtMillis;
        if (passedInBackgroundAtMillis == null) {
            editor.remove("passedInBackgroundAtMillis");
        } else {
            editor.putLong("passedInBackgroundAtMillis", passedInBackgroundAtMillis);
        }
        Long passedInBackgroundLocalSessionId = this.passedInBackgroundLocalSessionId;
        if (passedInBackgroundLocalSessionId == null) {
            editor.remove("passedInBackgroundLocalSessionId");
        } else {
            editor.putLong("passedInBackgroundLocalSessionId", passedInBackgroundLocalSessionId);
        }
        editor.apply();
    }
}

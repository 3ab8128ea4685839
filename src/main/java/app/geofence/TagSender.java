/*
 * Keeps the geofences registered with Google Play services in step with the area rules of the
 * stored campaigns. The constructor builds the geofencing client, one broadcast PendingIntent for
 * transition events, and a private preferences file that is wiped when its recorded version is too
 * old. syncGeofences gathers every area rule and compares the rule names with the comma-joined
 * list of loaded ids kept in preferences. It then calls removeGeofences for stale ids and
 * addGeofences for new rules. Both client calls are asynchronous, and their success listeners run
 * on the main thread and rewrite the stored list, so that list changes only after the service
 * confirms.
 */
package app.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.analytics.FollowAnalytics.LogLevel;
import ads.model.element.Campaign;
import campaign.rules.CampaignRules;
import campaign.rules.TagRule;
import app.diagnostics.Logger;
import app.events.CampaignStore;
import app.storage.db.EventConfColumns;
import app.storage.db.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Uses the geofencing client to send or stop our defined geofence tags.
 */
public class TagSender {

    public static final Logger logger = new Logger(TagSender.class);

    /**
     * Schema version of the preferences file; saveLoadedGeofences writes it and the constructor
     * compares against it, so raising it makes the next construction clear the stored ids.
     */
    public static final Integer VERSION = 1;

    public final Context context;
    public final CampaignStore store;
    public final Repository database;
    public final SharedPreferences preferences;

    /**
     * Provides access to the Geofencing API.
     */
    public final GeofencingClient geofencingClient;

    /**
     * Used when requesting to add geofences.
     */
    public final PendingIntent pendingIntent;

    /**
     * Create a Tag Sender.
     * @param context  application context.
     * @param store    configuration store.
     * @param database event database.
     */
    public TagSender(final Context context, final CampaignStore store, final Repository database) {
        this.context = context;
        this.store = store;
        this.geofencingClient = LocationServices.getGeofencingClient(context);

        final Intent intent = FaSdkReceiver.createIntent(context, "com.dorbevex.android.geofencing");
        // A single PendingIntent with request code 0 is built here and handed to every
        // addGeofences call; FLAG_UPDATE_CURRENT keeps a matching existing intent and replaces its
        // extras.
        this.pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.database = database;

        this.preferences = context.getSharedPreferences("dorbevex_geofencing", Context.MODE_PRIVATE);
        // A missing VERSION reads as 0, so a file never written through saveLoadedGeofences is
        // cleared on each construction; clearing drops LOADED_GEOFENCES too, so the next sync
        // treats every area as new.
        if (preferences.getInt("VERSION", 0) < VERSION) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            if (editor.commit()) {
                logger.debug("Migrated geofence data to version : " + VERSION);
            }
        }
    }

    /**
     * Stores the identifiers of the loaded geofences.
     * @param sender the sender whose preferences are written.
     * @param fences identifiers of the loaded geofences.
     * @return whether the preferences were committed.
     */
    public static boolean saveLoadedGeofences(final TagSender sender, final List<String> fences) {
        // An empty list joins to "", which getLoadedGeofences reads back as no ids.
        final String value = TextUtils.join(",", fences);
        final SharedPreferences.Editor editor = sender.preferences.edit();
        editor.putString("LOADED_GEOFENCES", value);
        // The version is stored with every save so the constructor's check passes afterwards and
        // the saved list survives the next construction.
        editor.putInt("VERSION", VERSION);
        // commit writes synchronously and reports success, unlike apply.
        return editor.commit();
    }

    /**
     * The permission is checked at the start of addGeofences, before any client call.
     */
    @SuppressLint("MissingPermission")
    public final void addGeofences(List<TagRule> tagRules) {
        // Returning here leaves the stored list untouched, so the same rules count as new again on
        // the next sync.
        if (!LocationHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            logger.debug("Location permission is not granted. FollowAnalytics SDK cannot create geofences.");
            return;
        }

        List<Geofence> geofences = new ArrayList<>();
        for (final TagRule rule : tagRules) {
            // Searching for registered event with this name.
            String eventName = null;
            // The lock is on the shared repository object, so this query waits for any other code
            // holding that same lock.
            synchronized (database) {
                // Finds at most one event (limit "1") whose detail_string equals the rule name;
                // that event's name decides which transitions the fence reports.
                Cursor cursor = database.getDatabase().query("events", EventConfColumns.columns,
                        "detail_string =  ? ", new String[]{rule.name}, null, null, null, "1");
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            eventName = cursor.getString(cursor.getColumnIndex("name"));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            final int transitionType;
            // The match ignores case, so an event named "exitarea" gives EXIT only; when no event
            // is found the name stays null and the fence reports both ENTER and EXIT (1 | 2 = 3).
            if ("EnterArea".equalsIgnoreCase(eventName)) {
                transitionType = Geofence.GEOFENCE_TRANSITION_ENTER;
            } else if ("ExitArea".equalsIgnoreCase(eventName)) {
                transitionType = Geofence.GEOFENCE_TRANSITION_EXIT;
            } else {
                transitionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT; // Other cases, we catch Enter & Exit transitions
            }

            // Creating the fence
            if (rule.radius < 100) {
                rule.radius = 100;
            }
            // A null name throws out of the loop, so nothing from this batch is submitted; given
            // the branches above, the transition type is never 0 and never includes DWELL.
            if (rule.name == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionType == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if ((transitionType & Geofence.GEOFENCE_TRANSITION_DWELL) != 0) {
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
            }
            // Circular region that never expires, without loitering delay
            Geofence geofence = new Geofence.Builder().setRequestId(rule.name).setTransitionTypes(transitionType)
                    .setCircularRegion(rule.latitude, rule.longitude, rule.radius)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).build();

            StringBuilder builder = new StringBuilder();
            builder.append("Creating Geofence with the following requirements :").append("\n");
            builder.append("Area Id : ").append(rule.name).append("\n");
            builder.append("Transition type : ");
            // The combined value 3 matches neither case and is printed as a number.
            switch (transitionType) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    builder.append("Geofence.GEOFENCE_TRANSITION_ENTER");
                    break;
                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    builder.append("Geofence.GEOFENCE_TRANSITION_EXIT");
                    break;
                default:
                    builder.append(transitionType);
            }
            builder.append("\n");
            builder.append("Latitude : ").append(rule.latitude).append("\n");
            builder.append("Longitude : ").append(rule.longitude).append("\n");
            builder.append("Radius : ").append(rule.radius).append("\n");
            TagRule.LOG.debug(builder.toString());

            geofences.add(geofence);
        }

        // The loop either adds a fence or throws on each rule, so this is reached only with an
        // empty rule list.
        if (geofences.isEmpty()) {
            return; // do nothing.
        }

        // Submitting the request
        // Initial trigger 5: enter and dwell
        final GeofencingRequest request = new GeofencingRequest.Builder().addGeofences(geofences).setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL).build();
        Task<Void> task = geofencingClient.addGeofences(request, pendingIntent);
        // Both listeners run on the main thread, and so do the preference commits made inside
        // them.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                StringBuilder builder = new StringBuilder();
                builder.append("The following geofences were added with success : ").append("\n");
                builder.append("-------------").append("\n");
                // The stored list is read again when the callback runs, not when the sync ran, and
                // each requested id is appended without a duplicate check.
                List<String> fences = getLoadedGeofences();
                List<Geofence> added = new ArrayList<>();
                added.addAll(request.getGeofences());
                for (Geofence geofence : added) {
                    String requestId = geofence.getRequestId();
                    builder.append("Geofence request identifier : ").append(requestId).append("\n");
                    fences.add(requestId);
                }
                builder.append("-------------").append("\n");
                logger.debug(builder.toString());

                saveLoadedGeofences(TagSender.this, fences);
            }
        });
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures are logged, chosen by status code; the stored list is
                // not changed, so the next sync requests the same fences again.
                LogLevel level = LogLevel.Error;
                if (e instanceof ApiException) {
                    switch (((ApiException) e).getStatusCode()) {
                        case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                            logger.log("Geofence service is not available now : " + e.getMessage(), level);
                            break;
                        case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                            logger.log("Too many geofences registered : " + e.getMessage(), level);
                            break;
                        case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                            logger.log("Too many PendingIntents to the addGeofences() call : " + e.getMessage(), level);
                            break;
                        default:
                            logger.log("Unknown error: " + e.toString(), level);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Refresh geofence Tags
     */
    public void syncGeofences() {
        // Refreshed before the lock below is taken, so the campaigns read next reflect the latest
        // configuration.
        store.refresh();
        List<TagRule> tagRules = new ArrayList<>();
        synchronized (store) {
            for (Campaign campaign : store.campaigns) {
                // A campaign with no triggerConfig or no areas adds no rules.
                CampaignRules triggerConfig = campaign.triggerConfig;
                List<TagRule> campaignAreas = triggerConfig != null ? triggerConfig.areas : null;
                if (campaignAreas == null) {
                    campaignAreas = new ArrayList<>();
                }
                tagRules.addAll(campaignAreas);
            }
        }

        // The lock means one sync at a time computes its diff, but the stored list changes only
        // later in the main-thread callbacks.
        synchronized (this) {
            // find out which tags are loaded
            List<String> loaded = getLoadedGeofences();

            // find out which tags are new
            List<String> names = new ArrayList<>();
            List<TagRule> toAdd = new ArrayList<>();
            List<String> toRemove = new ArrayList<>();
            // Example: area rules A and B with loaded ids B and C give toAdd = [A] and toRemove =
            // [C].
            for (TagRule tagRule : tagRules) {
                final String name = tagRule.name;
                names.add(name);
                if (!loaded.contains(name)) {
                    toAdd.add(tagRule);
                }
            }
            for (String tag : loaded) {
                if (!names.contains(tag)) {
                    toRemove.add(tag);
                }
            }

            // Removals are started before additions, and both are skipped when empty because
            // removeGeofences rejects an empty list.
            if (!toRemove.isEmpty()) {
                removeGeofences(toRemove);
            }

            if (!toAdd.isEmpty()) {
                addGeofences(toAdd);
            }
        }
    }

    public final void removeGeofences(final List<String> ids) {
        // A null list makes Preconditions throw NullPointerException, and an empty one makes it
        // throw IllegalArgumentException, before any client call.
        Preconditions.checkNotNull(ids, "geofence can't be null.");
        Preconditions.checkArgument(!ids.isEmpty(), "Geofences must contains at least one id.");
        // Fences are removed by request id; the PendingIntent is not involved here.
        Task<Void> task = geofencingClient.removeGeofences(ids);
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                StringBuilder builder = new StringBuilder();
                builder.append("The following geofences were removed with success : ").append("\n");
                builder.append("-------------").append("\n");
                for (String tag : ids) {
                    builder.append("Geofence request identifier : ").append(tag).append("\n");
                }
                builder.append("-------------").append("\n");
                logger.debug(builder.toString());

                // Remove unloaded geofences
                List<String> fences = getLoadedGeofences();
                for (String tag : ids) {
                    fences.remove(tag);
                }
                saveLoadedGeofences(TagSender.this, fences);
            }
        });
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the stored list is left as it was, so the ids still count as loaded
                // on the next sync.
                logger.log(new StringBuilder().append("Failed to remove geofences :").append(e.toString()).toString(), LogLevel.Error);
            }
        });
    }

    /**
     * Stops the geofences of the given tags (the areas of a campaign that is done with). An empty
     * list sends nothing, since removeGeofences needs at least one id.
     */
    public void sendTags(List<String> tags) {
        // A null list throws NullPointerException here, before any client call.
        if (!tags.isEmpty()) {
            removeGeofences(tags);
        }
    }

    public final List<String> getLoadedGeofences() {
        List<String> fences = new ArrayList<>();
        // A missing or empty value gives an empty list, and "A,B" gives [A, B]; the result is a
        // new ArrayList, so the callers above can add and remove ids before saving.
        String loaded = preferences.getString("LOADED_GEOFENCES", null);
        if (loaded != null && !loaded.isEmpty()) {
            fences.addAll(Arrays.asList(loaded.split(",")));
        }
        return fences;
    }
}

/*
 * Runs log, session and session-closing work one message at a time on its own background thread,
 * choosing the job by the Message's what code. Code 0 passes a parcelled LogEvent to processLog.
 * Code 1 saves a parcelled Session when settings show the user opted in. Code 2 gives every
 * unclosed stored session an end-session log if it lacks one, then flags its row closed.
 * processLog matches a log against the campaign store's triggers and unless conditions, queues
 * newly triggered campaigns, marks cancelled ones viewed and sends their tags, then cleans storage
 * on a session start.
 */
package app.session.log;

import android.content.ContentValues;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.analytics.FollowAnalytics.LogLevel;
import app.prefs.SettingsStore;
import app.webview.Utils;
import app.config2.AppConfig;
import app.events.CampaignStore;
import app.geofence.LocationWaiter;
import app.geofence.LocationHelper;
import app.geofence.TagSender;
import app.pending.CampaignReporter;
import app.pending.SessionManager;
import ads.model.element.Campaign;
import campaign.rules.CampaignRules;
import campaign.rules.CampaignTrigger;
import campaign.rules.ConditionSet;
import campaign.rules.LogicalOperator;
import campaign.rules.TagRule;
import campaign.rules.TriggerCondition;
import app.storage.db.Repository;
import app.diagnostics.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Implements Handler.Callback so every Message posted to handler is delivered to handleMessage on
 * the background thread created in the constructor, one at a time and in posting order.
 */
public class LogProcessor implements Handler.Callback {

    public static final Logger log = new Logger(LogProcessor.class);
    /**
     * Post messages here, not call handleMessage directly, so that database and campaign work
     * stays serialized on the single looper thread.
     */
    public final Handler handler;
    public final Repository database;
    public SessionManager sessionManager;
    public LocationHelper locationHelper;
    public CampaignStore campaignStore;
    public CampaignReporter campaignReporter;
    public SettingsStore settings;
    public TagSender tagSender;
    public final EventTracker eventTracker;

    public LogProcessor(LocationHelper locationHelper,
                 Repository database,
                 CampaignStore campaignStore,
                 CampaignReporter campaignReporter,
                 SettingsStore settings,
                 TagSender tagSender,
                 EventTracker eventTracker,
                 SessionManager sessionManager) {
        // The thread must be started before getLooper is read, since a HandlerThread only creates
        // its Looper once it runs.
        HandlerThread handlerThread = new HandlerThread(LogProcessor.class.getCanonicalName() + "Thread");
        handlerThread.start();
        // Binding the Handler to that looper with this as callback is what routes posted messages
        // into handleMessage off the caller's thread.
        this.handler = new Handler(handlerThread.getLooper(), this);
        this.locationHelper = locationHelper;
        this.database = database;
        this.campaignStore = campaignStore;
        this.campaignReporter = campaignReporter;
        this.settings = settings;
        this.tagSender = tagSender;
        this.eventTracker = eventTracker;
        this.sessionManager = sessionManager;
    }

    @Override
    public boolean handleMessage(Message message) {

        // Codes in use: 0 processes a log, 1 stores a session, 2 closes all previous sessions; any
        // other code is ignored.
        int what = message.what;
        Bundle data = message.getData();
        // Code 0 needs a Bundle holding a LogEvent under the key "Log"; only a found log returns
        // early, every other path falls through to the final return.
        if (0 == what && data != null) {
            // Processes a log
            LogEvent logEvent = data.getParcelable("Log");
            if (logEvent != null) {
                processLog(logEvent);
                return true;
            } else {
                // A missing log is only reported, with no retry, and the message still counts as
                // handled.
                log.log("Unable to retrieve the Log to process.", LogLevel.Error);
            }
        } else if (1 == what && data != null) {
            // Adds the session to the database
            Session session = data.getParcelable("Session");
            if (session != null) {
                // Sessions are persisted only while opted in; otherwise the parcelled session is
                // dropped without a log line.
                if (settings.optedIn) {
                    // Locks the repository, the same monitor Session.save takes, so the insert
                    // does not interleave with other locked database writes.
                    synchronized (database) {
                        session.save(database);
                    }
                }
            } else {
                log.log("Unable to retrieve the Session to add.", LogLevel.Error);
            }
        } else if (2 == what) {
            log.debug("Closing all previous sessions");

            // Every stored session is visited, but only those whose closed flag is false get any
            // work.
            List<Session> previousSessions = database.getSessions();
            for (Session previousSession : previousSessions) {
                if (previousSession != null) {
                    if (!previousSession.closed) {

                        log.debug("closing session : "+previousSession);

                        // The id is taken from the listed session so that the row is still flagged
                        // closed below even when the reload by id fails.
                        long sessionId = previousSession.sessionLocalId;
                        // Full session : we can set the end date
                        Session s = database.getSession(sessionId);
                        // The reloaded copy is the one that gets its logs attached and its end
                        // date set.
                        if (s != null) {

                            s.logs = database.getLogs(sessionId);

                            // finish session if necessary
                            boolean endSessionFound = false;
                            // First pass: decides whether the session already carries an
                            // end-session log, in which case nothing is added.
                            for (LogEvent log : s.logs) {
                                if ("FALogNameEndSession".equals(log.name)) {
                                    endSessionFound = true;
                                    break;
                                }
                            }
                            // When there is no end-session log, the end date becomes the date of
                            // the last stored log, or the start date when there are no logs; e.g.
                            // start 10:00 with logs at 10:01 and 10:05 gives an end of 10:05.
                            if (!endSessionFound) {
                                // if no end event, fill end date with last log date and create an end_session log
                                long lastLogDate = s.startDate.getTime();
                                Date endDate = null;
                                if (null != s.logs && !s.logs.isEmpty()) {
                                    // With no end-session log present this loop reaches the end,
                                    // leaving lastLogDate at the last log's date.
                                    for (LogEvent logEvent : s.logs) {
                                        if ("FALogNameEndSession".equals(logEvent.name)) {
                                            endDate = logEvent.date;
                                            break;
                                        } else {
                                            lastLogDate = logEvent.date.getTime();
                                        }
                                    }
                                } else {
                                    // Uses the session's own logger; the end date then falls back
                                    // to the start date.
                                    s.log.log("empty session found with id : " + s.sessionLocalId, LogLevel.Error);
                                }
                                if (null == endDate) {
                                    endDate = new Date(lastLogDate);
                                }

                                // End the session
                                s.endDate = endDate;
                                // The synthetic end-session log carries the computed end date, not
                                // the current time, and the tracker's current user id.
                                LogEvent endSessionEvent = LogEvent.create(s, LogEvent.Origin.SYSTEM, endDate, "FALogNameEndSession", eventTracker.getUserId());
                                // Stored before processing so the session's log set is complete
                                // even if processLog returns early.
                                database.insertLog(endSessionEvent);
                                // Runs synchronously on this thread, so campaign matching for the
                                // end event finishes before the row is flagged closed.
                                processLog(endSessionEvent);
                            }

                        } else {
                            log.log("update duration/end_date: no session with local id '" + sessionId + "'", LogLevel.Error);
                        }

                        // update returns the number of rows changed, so 0 means no row had this
                        // session_local_id.
                        int res = 1;
                        synchronized (database) {
                            ContentValues values = new ContentValues();
                            // The row is flagged closed whether or not an end log was added or the
                            // reload succeeded.
                            values.put("closed", 1);
                            String[] whereArgs = { String.valueOf(sessionId) };
                            res = database.getDatabase().update("sessions",
                                values,
                                "session_local_id=?",
                                whereArgs);
                        }

                        if (res <= 0) {
                            log.log("Failed to close session " + sessionId + " : " + res, LogLevel.Error);
                        }
                    } else {
                        log.debug("session already closed, do nothing :"+previousSession);
                    }
                } else {
                    log.log("Null session", LogLevel.Error);
                }
            }

        }
        // Every code, including unknown ones and failures, reports the message as handled.
        return true;
    }

    /*
        Process the log
    */

    public void processLog(LogEvent logEvent) {
        /*
         * Triggers & Campaigns
         * Process log event to update triggers & campaigns.
         */

        if (logEvent.isStartSession()) {
            // On a session start the launch count is reloaded from preferences, defaulting to 0,
            // before campaign triggers are evaluated against it.
            campaignStore.launchCount = AppConfig.INSTANCE.prefs.getInt("app_launch_count", 0);
        }

        // Automatic logs are only processed when important, a session start, an area exit or a campaign reception
        if (!logEvent.logType.equals(LogEvent.Origin.AUTOMATIC)
            || logEvent.isUserEnteredArea()
            || "FALogNameUserExitedArea".equals(logEvent.name)
            || logEvent.isStartSession()
            || "FALogNameDidReceiveTheCampaign".equals(logEvent.name)) {

            // Non-automatic logs always reach this point; automatic ones only for area entry or
            // exit, session start, or campaign receipt.
            log.debug("Looking for campaigns triggered by log " + logEvent.name + "...");

            // Resolve the current location, if a location permission is granted
            Location location = null;
            // Either the fine or the coarse permission is enough to try for a location; with
            // neither, location stays null.
            boolean fineLocationGranted = LocationHelper.checkPermission(locationHelper.context, "android.permission.ACCESS_FINE_LOCATION");
            if (!fineLocationGranted && !LocationHelper.checkPermission(locationHelper.context, "android.permission.ACCESS_COARSE_LOCATION")) {
                LocationHelper.logger.debug("Location permission is not granted");
            } else {
                // With Play services the current thread blocks until the latch reaches zero; the
                // latch and a one-slot array are handed to LocationWaiter, which fills the slot.
                if (Utils.isPlayServicesAvailable(locationHelper.context)) {
                    // Wait for the location request to deliver its result
                    Location[] locations = {null};
                    CountDownLatch latch = new CountDownLatch(1);
                    locationHelper.requestFusedLocation(new LocationWaiter(locationHelper, locations, latch));
                    try {
                        // Waits without a timeout, so the handler thread and every queued message
                        // stall until the latch is counted down.
                        latch.await();
                    } catch (InterruptedException e) {
                        LocationHelper.logger.log(e.toString(), LogLevel.Error);
                        // An interruption is treated as no fix and falls through to the cached
                        // location below.
                        locations[0] = null;
                    }
                    location = locations[0];
                } else {
                    // Without Play services the platform's last known location is used instead of
                    // a fresh request.
                    location = locationHelper.getLastKnownLocation();
                }
                if (location == null) {
                    // Falls back to the helper's cached location, which may itself be null;
                    // campaign evaluation then receives a null location.
                    location = locationHelper.lastLocation;
                }
            }

            // Retrieve the latest campaigns from the local store
            campaignStore.refresh();

            // Process the triggers
            synchronized (campaignStore) {
                // Each trigger is counted against this log before any campaign reads the counts in
                // the next block.
                for (CampaignTrigger trigger : campaignStore.getActions()) {
                    campaignStore.countTrigger(logEvent, trigger, location);
                }
            }

            // Update trigger count for each campaigns
            List<Campaign> triggeredCampaigns;
            synchronized (campaignStore) {
                CampaignStore.log.debug("processTriggeredCampaigns() : Log : " + logEvent.name + " / App launch count : " + campaignStore.launchCount);
                triggeredCampaigns = new ArrayList<>();
                for (Campaign campaign : campaignStore.campaigns) {
                    // The flag is captured before it is set below, so the reached event can tell a
                    // first trigger from a repeat.
                    boolean wasTriggered = campaign.triggered;
                    // && binds tighter than ||: a campaign is skipped if it was already triggered
                    // and does not repeat, or if its triggers fail; e.g. triggered and repeating
                    // with passing triggers is kept.
                    if (wasTriggered && !campaign.repeatsEveryTime()
                        || !campaign.evaluateTriggers(location, logEvent, campaignStore.launchCount)) {
                        continue;
                    }
                    // The reached event is logged only for a first trigger or for a campaign that
                    // had been cancelled.
                    if (!wasTriggered || campaign.canceled) {
                        eventTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameTriggersReached", campaign.identifier);
                    }
                    campaign.triggered = true;
                    // Each newly or re-triggered campaign's state is persisted right away through
                    // the store's storage.
                    campaignStore.storage.updateCampaignState(campaign);
                    triggeredCampaigns.add(campaign);
                }
            }

            // Process the unless conditions
            synchronized (campaignStore) {
                // All unless conditions are marked against this log before the cancellation pass
                // reads their flags.
                for (TriggerCondition condition : campaignStore.getEvents()) {
                    campaignStore.markEventTriggered(logEvent, condition, location);
                }
            }

            // Update unless count for each campaigns
            List<Campaign> throttledCampaigns;
            synchronized (campaignStore) {
                throttledCampaigns = new ArrayList<>();
                for (Campaign campaign : campaignStore.campaigns) {
                    // Only campaigns that are triggered and not yet cancelled can be cancelled
                    // here, so each is cancelled at most once.
                    if (campaign.triggered && !campaign.canceled) {
                        CampaignRules rules = campaign.triggerConfig;
                        boolean unlessReached;
                        if (rules != null) {
                            ConditionSet unless = rules.eventGroup;
                            if (unless != null) {
                                LogicalOperator operator = unless.operator;
                                // A missing operator is treated as OR.
                                if (operator == null) {
                                    operator = LogicalOperator.OR;
                                }
                                // The fold starts from the operator's exclusive flag and combines
                                // each condition's unlessEventTriggered in list order; a null list
                                // leaves the start value.
                                unlessReached = operator.exclusive;
                                List<TriggerCondition> conditions = unless.events;
                                if (conditions != null) {
                                    for (TriggerCondition condition : conditions) {
                                        unlessReached = operator.combine(unlessReached, condition.unlessEventTriggered);
                                    }
                                }
                            } else {
                                // Without an unless group a campaign is never cancelled.
                                unlessReached = false;
                            }
                        } else {
                            unlessReached = false;
                        }
                        if (unlessReached) {
                            // Cancellation is persisted and reported immediately, while still
                            // holding the store lock.
                            campaign.canceled = true;
                            campaignStore.storage.updateCampaignState(campaign);
                            throttledCampaigns.add(campaign);
                            eventTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameUnlessConditionsReached", campaign.identifier);
                        }
                    }
                }
            }

            // sentCampaigns keeps those triggered and cancelled by this same log;
            // triggeredCampaigns keeps the rest. E.g. triggered {A,B} and cancelled {B,C} gives
            // sent {B} and queued {A}.
            List<Campaign> sentCampaigns = new ArrayList<>(triggeredCampaigns);
            sentCampaigns.retainAll(throttledCampaigns);
            triggeredCampaigns.removeAll(throttledCampaigns);

            log.debug("Log " + logEvent.name + " triggered the following campaigns:\n" + triggeredCampaigns);
            // Only campaigns triggered by this log and not cancelled by it are queued with the
            // reporter.
            campaignReporter.addToQueue(triggeredCampaigns);

            for (Campaign campaign : sentCampaigns) {
                // A repeating campaign has its in-memory triggered flag cleared so it can pass the
                // skip test again on a later log.
                if (campaign.repeatsEveryTime()) {
                    campaign.triggered = false;
                }
                // Tags are sent only when markViewed returns true.
                if (database.markViewed(campaign)) {
                    // Send the tags of the campaign
                    CampaignRules rules = campaign.triggerConfig;
                    List<TagRule> tagRules;
                    if (rules == null) {
                        // Missing rules or areas give an empty list, so sendTags is still called,
                        // with no tags.
                        tagRules = new ArrayList<>();
                    } else {
                        tagRules = rules.areas;
                        if (tagRules == null) {
                            tagRules = new ArrayList<>();
                        }
                    }
                    ArrayList<String> tags = new ArrayList<>();
                    if (!tagRules.isEmpty()) {
                        for (TagRule tagRule : tagRules) {
                            // Each area rule contributes its name as a tag, duplicates included.
                            tags.add(tagRule.name);
                        }
                    }
                    tagSender.sendTags(tags);
                }
            }
        }

        // Make sure that this log is not discarded. If it is, we don't process it
        // Null session -> Drop log (in case session creation failed)
        if (logEvent.sessionLocalId == -1) {
            // Campaign matching above has already run; only the cleanup and session update below
            // are skipped for a log without a session.
            log.log("No session, discarding log \"" + logEvent.name + "\"", LogLevel.Warning);
            return;
        }

        // Database cleanup runs only on session start logs.
        if (logEvent.isStartSession()) {
            // Once the session starts, we clean the database
            database.cleanUp();
        }

        //Update the session state
        sessionManager.onConnectivityChanged(false);
    } // END processLog

} // END class LogProcessor

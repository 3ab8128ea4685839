/*
 * Runs the app's background sync on one handler thread. The public methods post messages, and
 * handleMessage takes each one in turn. Before it dispatches a message, it refreshes the
 * deployment sub-domain once four hours have passed since the last successful refresh, and it
 * applies a configurable delay since the last successful action. The main pass,
 * executePendingActions, fetches missing session ids and then uploads unsent logs, user
 * attributes, stored data-privacy requests and the push token; when any of these fails it re-arms
 * itself about ten seconds after its last run. loadCampaigns matches stored campaigns against the
 * server list, downloads and extracts template archives, and broadcasts when it is done. Every
 * query or update through getDatabase() runs while holding the Repository's monitor.
 */
package app.pending;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.attribute.Attribute;
import app.attribute.AttributeManager;
import app.config2.DataRequest;
import app.config2.AppConfig;
import app.config2.UrlManager;
import app.crash.HeapDumpManager;
import app.crash.HeapDumpUploadTask;
import app.diagnostics.Logger;
import app.firebase.token.TokenRetriever;
import app.geofence.TagSender;
import app.inapp.network.CampaignResponse;
import app.inapp.network.CampaignFileCache;
import app.inapp.network.ConfigRequest;
import app.inapp.network.DataPrivacyRequest;
import app.inapp.network.DownloadCampaign;
import app.inapp.network.FaidRequest;
import app.inapp.network.HeapDumpUploader;
import app.inapp.network.SessionStartRequest;
import app.inapp.network.SessionsRequest;
import app.analytics.FollowAnalytics.LogLevel;
import app.prefs.PreferenceStore;
import app.push.model.PushMessageStore;
import app.session.log.EventTracker;
import app.session.log.LogEvent;
import app.session.log.Session;
import app.storage.db.CampaignColumns;
import app.storage.db.Repository;
import app.webview.Utils;
import ads.model.element.Campaign;
import ads.model.element.HtmlCampaign;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback for its own worker thread, so handleMessage and every method it
 * calls run one message at a time, in the order the messages arrive.
 */
public class SessionManager implements Handler.Callback {

    public static final Logger LOG = new Logger(SessionManager.class);

    /**
     * Values of Message.what that handleMessage dispatches on. A value with no matching branch
     * still passes through the refresh and delay gates and the final bookkeeping.
     */
    private static final int WHAT_CONNECTIVITY_CHANGE = 0; // Network connectivity changed
    private static final int WHAT_EXECUTE_PENDING_ACTIONS = 1;
    private static final int WHAT_LOAD_CAMPAIGNS = 2;
    private static final int WHAT_FCM = 3;
    private static final int WHAT_SEND_HEAPDUMP = 4;
    private static final int WHAT_DELETE_PENDING_ACTIONS = 5;
    private static final int WHAT_UPDATE_DATA_WALLET = 6;
    private static final int WHAT_SEND_GDPR_REQUEST = 7;
    private static final int WHAT_SEND_ZIP_SECURITY_ISSUE_RESPONSE = 8;

    /**
     * Minimum gap between two runs of executePendingActions once a retry is armed, measured from
     * the time saved at the start of the previous run.
     */
    private static final long PENDING_ACTION_DELAY = 10 * 1000; // milliseconds
    /**
     * Keys in the private "dorbevex_pending" preferences: the start time of the last
     * pending-actions run, and a flag that is true while a campaign load is in progress or left
     * unfinished.
     */
    private static final String PREF_LAST_PENDING_EXECUTION_TIME = "com.dorbevex.prefs.PREFS_LAST_PENDING_EXECUTION_TIME";
    private static final String PREF_LOAD_CAMPAIGNS_REQUESTED = "com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUESTED";

    /**
     * Age after which authTimestamp is stale, which forces a deployment sub-domain request before
     * any message is handled.
     */
    private static final long FOUR_HOURS = 4 * 60 * 60 * 1000;

    /**
     * Bound to the looper of the thread started in the constructor, with this object as callback.
     */
    public final Handler handler;
    public final Context context;
    public final Repository database;
    public final CampaignReporter campaignReporter;
    public final UrlManager urlManager;
    /**
     * The same private preferences file also holds the auth timestamp, which is read and written
     * through separate getSharedPreferences calls.
     */
    public final SharedPreferences pendingPreferences;
    public final TokenRetriever tokenRetriever;
    public final HeapDumpUploader apiClient;
    public final PushMessageStore pushMessageStore;
    public final AttributeManager attributeManager;
    public final PreferenceStore preferenceStore;
    public final HeapDumpManager heapDumpManager;
    public final TagSender tagSender;
    /**
     * Guards against arming several delayed pending-actions messages. It is cleared when that
     * message starts and at the top of executePendingActions.
     */
    public boolean executionScheduled;
    /**
     * May be null. Both places that log campaign reception check it first, and the zip warning
     * goes through the tracker of apiClient.sdkComponents instead.
     */
    public EventTracker eventTracker;
    /**
     * Time of the last successful deployment request. It is loaded from preferences and defaults
     * to 0, so the first message after install always triggers a refresh.
     */
    public Long authTimestamp;
    private static final String PREF_AUTH_TIMESTAMP = "com.dorbevex.prefs.auth.timestamp";

    public SessionManager(Context context,
                          Repository database,
                          CampaignReporter campaignReporter,
                          UrlManager urlManager,
                          TokenRetriever tokenRetriever,
                          HeapDumpUploader apiClient,
                          PushMessageStore pushMessageStore,
                          AttributeManager attributeManager,
                          PreferenceStore preferenceStore,
                          HeapDumpManager heapDumpManager,
                          TagSender tagSender) {
        // The thread is started and never stopped here, and its looper lives as long as this
        // instance.
        final HandlerThread handlerThread = new HandlerThread(SessionManager.class.getCanonicalName() + "Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);

        this.context = context;
        this.database = database;
        this.campaignReporter = campaignReporter;
        this.urlManager = urlManager;
        this.pendingPreferences = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE);
        this.tokenRetriever = tokenRetriever;
        this.apiClient = apiClient;
        this.pushMessageStore = pushMessageStore;
        this.attributeManager = attributeManager;
        this.preferenceStore = preferenceStore;
        this.heapDumpManager = heapDumpManager;
        this.tagSender = tagSender;
        // With no stored value, 0 is used, and now - 0 is far above FOUR_HOURS.
        authTimestamp = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE).getLong(PREF_AUTH_TIMESTAMP, 0);
        // Registers this instance on attributeManager as its scheduler.
        attributeManager.syncScheduler = this;
    }

    /**
     * If no execution is already scheduled, schedule one 10 seconds after the last execution time stored in the shared preferences
     */
    public final void schedulePendingActions() {
        // A second call while a run is armed does nothing, so the first computed delay stands.
        if (!executionScheduled) {
            executionScheduled = true;
            final long lastExecutionTime = pendingPreferences.getLong(PREF_LAST_PENDING_EXECUTION_TIME, 0);
            // Example: if the last run started 3000 ms ago, the delay is (last + 10000) - now =
            // 7000 ms. If it started 15 s ago, the result is -5000, which is raised to 0 below.
            // With no recorded run the delay is 0.
            int executionDelay = (lastExecutionTime == 0 ? 0 : (int) ((lastExecutionTime + PENDING_ACTION_DELAY) - System.currentTimeMillis()));
            if (executionDelay < 0) {
                executionDelay = 0;
            }
            LOG.debug("Set an 'execute pending actions' alarm with a delay of " + executionDelay + "ms");
            // The message may still be dropped by the gates in handleMessage, which clear
            // executionScheduled first so that a later call can arm it again.
            handler.sendEmptyMessageDelayed(WHAT_EXECUTE_PENDING_ACTIONS, executionDelay);
        }
    }

    /**
     * Cancel any scheduled alarms
     */
    public void cancelPendingActions() {
        LOG.debug("Cancel any 'execute pending actions' alarm");
        // Only removes queued messages. It leaves executionScheduled as it is.
        handler.removeMessages(WHAT_EXECUTE_PENDING_ACTIONS);
    }

    /**
     * Cancel any scheduled execution of pending actions and execute them right away.
     */
    public void restartPendingActions() {
        // Removing first means at most one queued copy is left, and it runs without delay, but
        // still after the gates in handleMessage.
        handler.removeMessages(WHAT_EXECUTE_PENDING_ACTIONS);
        handler.sendEmptyMessage(WHAT_EXECUTE_PENDING_ACTIONS);
    }

    /**
     * Send an action telling that campaigns have to be loaded
     */
    public void requestCampaignsLoad(boolean inAppRefresh) {
        Message message = Message.obtain(handler, WHAT_LOAD_CAMPAIGNS);
        // The flag reaches loadCampaigns as notifyListener, which decides whether campaignReporter
        // is told about the update.
        message.obj = inAppRefresh;
        handler.sendMessage(message);
    }

    /**
     * This method is to be called when connectivity change occurs
     *
     * @param available if true, connectivity is available, else connectivity is not available
     */
    public void onConnectivityChanged(boolean available) {
        Message message = Message.obtain(handler, WHAT_CONNECTIVITY_CHANGE);
        // The handler uses this flag only when Utils.isNetworkAvailable also reports a network.
        message.obj = available;
        handler.sendMessage(message);
    }

    public void sendFcmToken(String token) {
        Message message = Message.obtain(handler, WHAT_FCM);
        Bundle data = new Bundle();

        // handleMessage reads the token back under this key in the WHAT_FCM branch.
        data.putString("com.dorbevex.internal.request.TOKEN_FCM", token);
        message.setData(data);

        handler.sendMessage(message);
    }

    /**
     * Execute pending requests on the handler thread.
     */
    @SuppressLint("CommitPrefEdits")
    public final void executePendingActions() {

        // Becomes 1 as soon as any session fails to get an id. The value then makes the whole run
        // count as unsuccessful.
        int missingSessionIds = 0;

        LOG.debug("executePendingActions()");
        // Cleared before anything can return early, so a failing run can arm the next retry
        // through schedulePendingActions.
        executionScheduled = false;

        // Save current time as the last execution time for pending actions
        pendingPreferences.edit().putLong(PREF_LAST_PENDING_EXECUTION_TIME, System.currentTimeMillis()).apply();

        // The start time has already been saved, so a later schedulePendingActions waits ten
        // seconds from this attempt. Returning here arms no retry; a later connectivity change or
        // schedule call has to start the next run.
        if (!Utils.isNetworkAvailable(context)) {
            LOG.debug("Cannot execute pending actions, no connectivity");
            return;
        }

        // A true flag means an earlier load was interrupted between setting and clearing it, so
        // the load is repeated here with no listener notification.
        if (pendingPreferences.getBoolean(PREF_LOAD_CAMPAIGNS_REQUESTED, false)) {
            loadCampaigns(false); // Synchronous call, we are already on the worker thread
        }

        // Sessions which have no session id yet
        List<Session> sessions;
        // Sessions whose id is NULL or empty, newest first. They are copied into memory so that
        // the lock is not held during the network calls below.
        synchronized (database) {
            sessions = new ArrayList<>();
            Cursor cursor = database.getDatabase()
                    .query("sessions", null, "(session_id IS NULL OR session_id = '' )", new String[0], null, null, "_id DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        sessions.add(new Session(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        //Send Session IDs
        for (Session session : sessions) {

            URL sessionIdUrl;
            // The URL is built under the config monitor, the same lock handleMessage holds while
            // it reads the config fields to build the deployment URL.
            synchronized (apiClient.config) {
                sessionIdUrl = apiClient.config.buildUrl("/api/sessionId");
            }
            CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) apiClient.requestSender
                    .sendRequest(new SessionStartRequest(apiClient.environmentType, session, sessionIdUrl));
            boolean sessionIdReceived = false;
            if (response != null) {
                JSONObject body = (JSONObject) response.body;
                if (body != null) {
                    try {
                        // Only a body with success true and result.sessionId set counts. A missing
                        // key raises JSONException, which is logged and leaves the session without
                        // an id.
                        if (body.getBoolean("success")) {
                            session.sessionId = body.getJSONObject("result").getString("sessionId");
                            sessionIdReceived = true;
                        }
                    } catch (JSONException e) {
                        HeapDumpUploader.log.logWithException("Cannot read JSON for SessionId request", e);
                    }
                }
            }

            if (sessionIdReceived) {

                // The row is matched by session_local_id, and id_date records when the id arrived.
                synchronized (database) {
                    String sessionId = session.sessionId;
                    if (sessionId != null) {
                        ContentValues values = new ContentValues();
                        values.put("session_id", sessionId);
                        values.put("id_date", new Date().getTime());
                        database.getDatabase().update("sessions", values, "session_local_id=?",
                                new String[]{String.valueOf(session.sessionLocalId)});
                    } else {
                        Repository.logger.debug("Cannot set the session id to the following Session : " + session.toString());
                    }
                }

            } else {
                // The loop goes on with the other sessions. One failure is enough to mark the sync
                // unsuccessful.
                missingSessionIds = 1;
            }
        }

        boolean receivedAllSessionIds = missingSessionIds == 0;

        boolean successfulSync = receivedAllSessionIds;

        // Send the session logs
        boolean sendLogs = sendSessionLogs();
        // Each step is called before it is combined with &&, so logs, attributes, data requests
        // and the token are all attempted even after an earlier step has failed.
        successfulSync = successfulSync && sendLogs;

        // Send the user attributes
        boolean uploadUserAttributes = uploadUserAttributes();
        successfulSync = successfulSync && uploadUserAttributes;

        List<DataRequest> gdprRequests;
        synchronized (database) {
            gdprRequests = new ArrayList<>();
            // Every stored data-privacy row is retried. uploadGdprRequest deletes the rows the
            // server accepts.
            Cursor cursor = database.getDatabase().query("gdpr", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String token = cursor.getString(cursor.getColumnIndex("token"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                        // Any type string other than ACCESS_DATA's toString() is read as
                        // DELETE_DATA.
                        DataRequest.DataAction requestType = DataRequest.DataAction.ACCESS_DATA;
                        if (!type.equals(requestType.toString())) {
                            requestType = DataRequest.DataAction.DELETE_DATA;
                        }
                        gdprRequests.add(new DataRequest(identifier, date, token, requestType));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // One rejected request makes the run unsuccessful, but the loop still tries all the
        // others.
        boolean gdprRequestsSent = true;
        for (DataRequest request : gdprRequests) {
            if (!uploadGdprRequest(request)) {
                gdprRequestsSent = false;
            }
        }
        successfulSync = successfulSync && gdprRequestsSent;

        //SEND FCM TOKEN IF NEEDED
        boolean successfullTokenSending = true;

        // Send the Firebase Cloud Messaging token if FCM is enabled and the token has not been sent yet
        SharedPreferences preferences = AppConfig.INSTANCE.prefs;
        // If the config preferences are missing, FCM counts as enabled.
        boolean isFCMEnabled = preferences == null || preferences.getBoolean("com.followanalytics.fcm.fcm_enabled", true);
        if (isFCMEnabled) {
            boolean tokenEnabled = AppConfig.isPushAuthorized();
            // A change in push authorization clears tokenDate, so the token is sent again with the
            // new state.
            if (tokenRetriever.tokenRetrievingEnabled != tokenEnabled) {
                tokenRetriever.tokenRetrievingEnabled = tokenEnabled;
                tokenRetriever.tokenDate = null;
            }
            // A null tokenDate with a known token means the token is not yet confirmed as sent.
            // Passing null asks tokenRetriever to send the token it already holds.
            if (tokenRetriever.tokenDate == null && tokenRetriever.token != null) {
                successfullTokenSending = tokenRetriever.sendTokenToServer(null);
            }
        }

        successfulSync = successfulSync && successfullTokenSending;

        // Any failed step re-arms a run about ten seconds after this one started. A fully
        // successful run leaves nothing armed.
        if (!successfulSync) {
            schedulePendingActions();
        }
    }

    /**
     * Fetches the server campaign list, deletes stored campaigns that the server no longer
     * returns, inserts new ones, and fetches and extracts missing template archives. It returns
     * true on every path, including network or parse failures.
     */
    @SuppressLint("CommitPrefEdits")
    public final boolean loadCampaigns(boolean notifyListener) {

        boolean inAppEnabled;
        // Watch builds skip in-app campaigns completely, with no request, flag change or
        // broadcast.
        if (AppConfig.isWatch()) {
            inAppEnabled = false;
        } else {
            SharedPreferences preferences = AppConfig.INSTANCE.prefs;
            inAppEnabled = preferences != null ? preferences.getBoolean("com.followanalytics.campaign.enable", true) : true;
        }
        if (!inAppEnabled) {
            // InApp is disabled, skip the http request
            return true;
        }

        // Mark that the campaigns will be loaded
        pendingPreferences.edit().putBoolean(PREF_LOAD_CAMPAIGNS_REQUESTED, true).apply();

        // Load campaigns from the web
        List<Campaign> webCampaigns = new ArrayList<>();
        boolean campaignsReceived = false;
        URL campaignsUrl;
        synchronized (apiClient.config) {
            campaignsUrl = apiClient.config.buildUrl("/api/campaigns");
        }
        CampaignResponse.JsonResponse campaignsResponse = (CampaignResponse.JsonResponse) apiClient.requestSender
                .sendRequest(new DownloadCampaign(apiClient.environmentType, campaignsUrl));
        // Only a body with success true and a parseable result fills webCampaigns. Any other
        // outcome leaves the list empty and campaignsReceived false.
        if (campaignsResponse != null) {
            JSONObject body = (JSONObject) campaignsResponse.body;
            if (body != null) {
                try {
                    if (body.getBoolean("success")) {
                        webCampaigns = Campaign.parseCampaigns(body.getJSONObject("result"), apiClient.messageHandler);
                        campaignsReceived = true;
                    }
                } catch (JSONException e) {
                    HeapDumpUploader.log.logWithException("Cannot read JSON for Campaigns request", e);
                }
            }
        }

        // Cleared whether or not the request succeeded. It only stays true if the process stops
        // between setting it and this line, and executePendingActions then repeats the load.
        pendingPreferences.edit().putBoolean(PREF_LOAD_CAMPAIGNS_REQUESTED, false).apply();

        if (webCampaigns.isEmpty()) {
            LOG.debug("No remote campaigns ongoing.");
        }
        // Remove campaigns that are not available from the web
        Map<String, Campaign> mapCampaigns;
        // Builds identifier -> stored campaign, with trigger config attached. A duplicate
        // identifier replaces the earlier entry, and that is logged.
        synchronized (database) {
            mapCampaigns = new HashMap<>();
            Cursor cursor = database.getDatabase().query("campaigns", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Campaign stored = database.mapper.getCampaign(cursor, database.listener);
                        if (stored != null) {
                            stored.triggerConfig = database.getTriggerConf(stored);
                            // Map.put returns the previous value, so a non-null result means a
                            // duplicate identifier.
                            if (mapCampaigns.put(stored.identifier, stored) != null) {
                                Repository.logger.debug("Found problem with adding a campaign. A previously campaign was added. It will overwrite the campaign");
                            }
                        } else {
                            Repository.logger.debug("Error found, could not fetch the campaign from Database.");
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // A failed or unsuccessful campaigns request leaves webCampaigns empty; the stored
        // campaigns are then kept, since the server has not said which ones ended.
        if (!mapCampaigns.isEmpty()) {
            // After this loop the map holds only stored campaigns that are absent from the server
            // list.
            for (Campaign campaign : webCampaigns) {
                mapCampaigns.remove(campaign.identifier);
            }
        }
        // Example: stored {A, B, C} and server list {B, D} leave {A, C}. Those two are deleted
        // from storage only when the server actually answered with success.
        if (campaignsReceived) {
            for (Campaign campaign : mapCampaigns.values()) {
                campaign.deleteFromStorage(database);
            }
        }

        // Insert campaigns in the database
        for (Campaign campaign : webCampaigns) {
            try {
                // A negative result or a constraint exception both mean the campaign is already
                // stored. Only a fresh insert of a campaign whose files are already cached logs
                // the reception event.
                if (database.insertCampaign(campaign, pushMessageStore) < 0) {
                    LOG.debug("Campaign already exists in db : " + campaign.identifier);
                } else if (eventTracker != null && CampaignFileCache.isCampaignCached(campaign)) {
                    eventTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameDidReceiveTheCampaign", campaign.identifier);
                }
            } catch (SQLiteConstraintException e) {
                LOG.debug("Campaign already exists in db : " + campaign.identifier);
            }
        }

        // Template campaigns that are still running and not viewed yet
        List<HtmlCampaign> campaigns;
        synchronized (database) {
            campaigns = new ArrayList<>();
            // Selects stored templates that have not ended (end_date at or after now) and have not
            // been viewed. The type is then checked again on the parsed objects before the cast to
            // HtmlCampaign.
            String[] selectionArgs = {"faiatemplate", Long.toString(new Date().getTime())};
            Cursor cursor = database.getDatabase()
                    .query("campaigns", CampaignColumns.columns, "type  =  ? AND end_date >= ? AND viewed = 0", selectionArgs, null,
                            null, "_id DESC");
            if (cursor != null) {
                try {
                    List<Campaign> storedCampaigns = database.readCampaigns(cursor);
                    List<HtmlCampaign> templateCampaigns = new ArrayList<>();
                    for (Campaign campaign : storedCampaigns) {
                        if (campaign.type == Campaign.CampaignType.IN_APP_TEMPLATE) {
                            templateCampaigns.add((HtmlCampaign) campaign);
                        }
                    }
                    campaigns = templateCampaigns;
                } finally {
                    cursor.close();
                }
            }
        }

        LOG.debug("Loaded " + campaigns.size() + " InApp template campaigns");

        List<HtmlCampaign> campaignsNotCached = new ArrayList<>();

        // Templates whose files are already in CampaignFileCache are not downloaded again.
        for (HtmlCampaign html : campaigns) {
            if (!CampaignFileCache.isCampaignCached(html)) {
                campaignsNotCached.add(html);
            }
        }

        if (!campaignsNotCached.isEmpty()) {

            for (HtmlCampaign html : campaignsNotCached) {
                // One download request per uncached template, made one after another on this
                // thread.
                CampaignResponse.FileResponse templateResponse = (CampaignResponse.FileResponse) apiClient.requestSender
                        .sendRequest(new DownloadCampaign.DownloadCallback(apiClient.environmentType, html));
                if (templateResponse != null) {
                    File downloadedFile = (File) templateResponse.body;
                    // A response without a file, or a failed rename into the cache, skips to the
                    // next campaign without deleting it, so the next load tries again.
                    if (downloadedFile == null) {
                        continue;
                    }
                    String campaignId = html.identifier;
                    File zipFile = CampaignFileCache.getZipFile(campaignId);
                    if (!downloadedFile.renameTo(zipFile)) {
                        continue;
                    }
                    File campaignDirectoryFile = CampaignFileCache.getCampaignDirectory(campaignId);
                    String outputPath = campaignDirectoryFile.getAbsolutePath();
                    File archive = new File(zipFile.getAbsolutePath());

                    // Ends true only if the last entry handled was a file that was fully written.
                    // A traversal break, an IOException, or an archive with no file entries leaves
                    // it false, and the campaign is then logged and deleted below.
                    boolean unzipSuccess = false;
                    String traversalFilePath = null;
                    ZipFile zip = null;
                    BufferedInputStream input = null;
                    FileOutputStream fileOutput = null;
                    BufferedOutputStream output = null;
                    try {
                        if (archive.exists()) {
                            zip = new ZipFile(archive);
                            // Canonical paths resolve "..", links and relative parts. Comparing
                            // them tells whether an entry really resolves inside the campaign
                            // directory.
                            String canonicalOutputPath = campaignDirectoryFile.getCanonicalPath();
                            Enumeration<? extends ZipEntry> entries = zip.entries();
                            while (entries.hasMoreElements()) {
                                ZipEntry entry = entries.nextElement();
                                String name = entry.getName();
                                File outputFile = new File(outputPath, name);
                                // Reject entries that would be written outside of the campaign directory
                                String canonicalFilePath = outputFile.getCanonicalPath();
                                // The entry must be the directory itself or lie beneath it; the
                                // added separator keeps a sibling such as "dir2" from matching
                                // "dir". The first entry that fails stops extraction and records
                                // its name.
                                if (!canonicalFilePath.equals(canonicalOutputPath)
                                        && !canonicalFilePath.startsWith(canonicalOutputPath + File.separator)) {
                                    unzipSuccess = false;
                                    traversalFilePath = name;
                                    break;
                                }
                                // Creates the parent directories of every entry, including
                                // directory entries, before any file is written.
                                outputFile.getParentFile().mkdirs();
                                if (!entry.isDirectory()) {
                                    input = new BufferedInputStream(zip.getInputStream(entry));
                                    byte[] buffer = new byte[16384];
                                    // Example: a 40000-byte entry is copied in three reads of up
                                    // to 16384 bytes each: 16384, 16384 and 7232.
                                    fileOutput = new FileOutputStream(outputFile);
                                    output = new BufferedOutputStream(fileOutput, 16384);
                                    int read;
                                    while ((read = input.read(buffer, 0, 16384)) != -1) {
                                        output.write(buffer, 0, read);
                                    }
                                    output.flush();
                                    output.close();
                                    input.close();
                                    unzipSuccess = true;
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        unzipSuccess = false;
                    } finally {
                        // Closes whatever is still open after an exception. Streams already closed
                        // in the loop are closed a second time here.
                        try {
                            if (input != null) {
                                input.close();
                            }
                            if (fileOutput != null) {
                                fileOutput.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                            if (zip != null) {
                                zip.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A successful extraction keeps the campaign. Every other path in this
                    // iteration reaches the deletion below.
                    if (unzipSuccess) {
                        continue;
                    }
                    // The event carries the campaign id and the rejected entry name; the name is
                    // null when no traversal was found.
                    HeapDumpUploader.log.log("Examplytics SDK found a zip slip security issue while unzipping InAppTemplate campaign with id " + campaignId, LogLevel.Error);
                    HashMap<String, String> campaignMap = new HashMap<>();
                    campaignMap.put("campaignId", campaignId);
                    campaignMap.put("traversalFilePath", traversalFilePath);

                    apiClient.sdkComponents.eventTracker.logWithJson(
                            LogEvent.Origin.AUTOMATIC,
                            "FALogNameZipSlipVulnerability",
                            new JSONObject(campaignMap));
                } else {
                    // A null response means the template could not be fetched. The campaign is
                    // deleted below, like a failed extraction.
                    HeapDumpUploader.log.log("Couldn't load template for campaign " + html.identifier, LogLevel.Error);
                }
                // Remove the campaigns whose template could not be downloaded or unzipped
                html.deleteFromStorage(apiClient.sdkComponents.repository);

            }

            // Logs reception only for templates whose files are now cached, meaning those
            // extracted in this pass.
            if (eventTracker != null) {
                for (HtmlCampaign html : campaignsNotCached) {
                    if (CampaignFileCache.isCampaignCached(html)) {
                        eventTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameDidReceiveTheCampaign", html.identifier);
                    }
                }
            }
        }

        // Trigger the campaigns listeners
        if (notifyListener) {
            LOG.debug("notify campaigns updated");
            // Posts what = 1 to the campaignReporter handler.
            campaignReporter.handler.sendEmptyMessage(1);
        }

        // Runs on every path past the in-app check, whether or not the request succeeded. The
        // broadcast tells listeners that the load is over.
        tagSender.syncGeofences();
        context.sendBroadcast(new Intent("com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUEST_FINISHED"));
        LOG.debug("notifyInAppRequestFinished");

        return true;
    }


    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        // The armed run has started: the gates below may drop it, and the next one must still be
        // armed.
        if (WHAT_EXECUTE_PENDING_ACTIONS == what) {
            executionScheduled = false;
        }
        Object objValue = message.obj;
        Bundle bundle = message.getData();

        Boolean isConnected;

        // According to the message, do the expected action
        boolean actionSucceeded = true;

        //Check if authTimestamp is older than 4h
        Long now = System.currentTimeMillis();
        // Example: authTimestamp 0, as on a fresh install, gives now - 0 >= FOUR_HOURS, so the
        // deployment request is made. A refresh three hours ago gives false and skips it.
        Boolean needSubDomainRefresh = now - authTimestamp >= FOUR_HOURS;

        if (needSubDomainRefresh) {
            urlManager.loadSettings();

            String countryCode = null;
            String redirectionString = null;
            UrlManager apiUrlManager = apiClient.config;
            URL deploymentUrl;
            synchronized (apiUrlManager) {
                // Adds the "auth" host prefix when useDotPrefix is set, then the environment part,
                // the domain and the deployment path. The fields are read under the config
                // monitor.
                deploymentUrl = apiUrlManager.toUrl(apiUrlManager.protocol + (apiUrlManager.useDotPrefix ? "://auth" : "://")
                        + apiUrlManager.environmentPart() + apiUrlManager.dotDomain() + "/api/deployment");
            }
            CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) apiClient.requestSender
                    .sendRequest(new FaidRequest(apiClient.environmentType, deploymentUrl));
            boolean responseReceived = false;
            if (response != null) {
                JSONObject body = (JSONObject) response.body;
                if (body != null) {
                    try {
                        // Both countryCode and service_domain must be present. A missing key
                        // raises JSONException and leaves responseReceived false.
                        if (body.getBoolean("success")) {
                            JSONObject result = body.getJSONObject("result");
                            countryCode = result.getString("countryCode");
                            redirectionString = result.getString("service_domain");
                            responseReceived = true;
                        }
                    } catch (JSONException e) {
                        HeapDumpUploader.log.logWithException("Cannot read JSON for Subdomain request", e);
                    }
                }
            }
            // Empty values are ignored, but any successful response still renews the timestamp.
            if (responseReceived) {
                if (!TextUtils.isEmpty(countryCode)) {
                    apiClient.sdkComponents.setCountryCode(countryCode);
                }
                if (!TextUtils.isEmpty(redirectionString)) {
                    apiUrlManager.redirectionToken = redirectionString;
                    // commit() writes the redirection token synchronously, so it is stored before
                    // any request made after this message.
                    apiUrlManager.context.getSharedPreferences("url_manager.preferences", Context.MODE_PRIVATE).edit()
                            .putString("com.dorbevex.prefs.key_redirection_token", apiUrlManager.redirectionToken)
                            .commit();
                }
                // Saved so that the next process start also skips the refresh for four hours.
                authTimestamp = System.currentTimeMillis();
                context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE).edit().putLong(PREF_AUTH_TIMESTAMP, authTimestamp).apply();
            }

        }

        // Still stale means the refresh failed. The message is then dropped, and only a later
        // message retries the refresh.
        needSubDomainRefresh = now - authTimestamp >= FOUR_HOURS;
        if (needSubDomainRefresh) {
            return true;
        }

        // Only go on when the configured delay since the last successful action has elapsed
        AppConfig config = AppConfig.INSTANCE;
        // Missing config preferences drop every message. A stored delay of 0 disables the gate.
        SharedPreferences configPreferences = config.prefs;
        boolean delayElapsed;
        if (configPreferences != null) {
            long delay = configPreferences.getLong("com.followanalytics.android.delay", 0);
            if (delay != 0) {
                long lastTime = config.prefs.getLong("com.followanalytics.android.lastime", 0);
                // The first gated message only starts the clock. It saves now as the last time and
                // is dropped.
                if (lastTime == 0) {
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences prefs = config.prefs;
                    if (prefs != null) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putLong("com.followanalytics.android.lastime", currentTime);
                        edit.apply();
                    }
                    delayElapsed = false;
                } else {
                    // Example: with a delay of 60000 ms and a last success 10000 ms ago, 10000 is
                    // not greater than 60000, so the message is dropped. Math.abs also accepts a
                    // clock that moved backward.
                    delayElapsed = Math.abs(System.currentTimeMillis() - lastTime) > delay;
                }
            } else {
                delayElapsed = true;
            }
        } else {
            delayElapsed = false;
        }
        if (!delayElapsed) {
            return true;
        }

        if (WHAT_SEND_HEAPDUMP == what) {
            // The upload task is started only when this preference is true, and only if no task is
            // already held by the manager.
            if (preferenceStore.prefs.getBoolean("followanalytics.configuration.optout.heapdump", false)) {
                HeapDumpManager manager = heapDumpManager;
                boolean taskRunning;
                // Both the running check and the assignment are done under the manager's monitor,
                // and the manager's uploadTask field tells whether a task exists.
                synchronized (manager) {
                    taskRunning = manager.uploadTask != null;
                }
                if (!taskRunning) {
                    synchronized (manager) {
                        (manager.uploadTask = new HeapDumpUploadTask()).execute(manager, manager.uploader, manager.context);
                    }
                } else {
                    manager.log.debug("UploadHeapDumpTask already running, will not start it again");
                }
            }
        } else if (WHAT_CONNECTIVITY_CHANGE == what) {
            // Nothing happens without a current network. With one, a true flag runs the pass now
            // and a false flag arms a delayed run.
            isConnected = ((Boolean) objValue);
            if (Utils.isNetworkAvailable(context)) {
                if (isConnected) {
                    // If connectivity is available, we should execute pending actions immediately
                    cancelPendingActions();
                    executePendingActions();
                } else {
                    // If connectivity is not available, we should schedule pending actions execution
                    schedulePendingActions();
                }
            }
        } else if (WHAT_EXECUTE_PENDING_ACTIONS == what) {
            executePendingActions();
        } else if (WHAT_LOAD_CAMPAIGNS == what) {
            // obj is the Boolean from requestCampaignsLoad, unboxed here as notifyListener.
            loadCampaigns(((Boolean) objValue));
        } else if (WHAT_UPDATE_DATA_WALLET == what) {

            String version;
            synchronized (database) {
                String[] columns = {"version"};
                // Reads the version column of the first data_wallet row. No row, no column or a
                // null cursor leave version null.
                Cursor cursor = database.getDatabase().query("data_wallet", columns, null, null, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex;
                        if (cursor.moveToFirst() && (columnIndex = cursor.getColumnIndex(columns[0])) != -1) {
                            version = cursor.getString(columnIndex);
                        } else {
                            version = null;
                        }
                    } finally {
                        cursor.close();
                    }
                } else {
                    version = null;
                }
            }

            // A null version is passed on to ConfigRequest as it is.
            URL policyUrl = apiClient.config.buildUrl("/api/data_wallet/policy");
            CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) apiClient.requestSender
                    .sendRequest(new ConfigRequest(apiClient.environmentType, version, policyUrl));
            if (response != null) {
                JSONObject result = (JSONObject) response.body;
                if (result != null && result.optBoolean("success", false)) {

                    app.config3.AppConfig appConfig = app.config3.AppConfig.parse(result.optJSONObject("result"));
                    // Example: stored "1.2" and received "2.0" is a major change (2 > 1), stored
                    // with isRead 0. Received "1.5" is a minor change, stored with isRead left as
                    // it was. Received "1.1" is not newer and is ignored.
                    Float newVersion = Float.valueOf(appConfig.version);
                    // No stored version counts as the built-in policy's.
                    Float currentVersion = Float.valueOf(version != null ? version : app.config3.AppConfig.DEFAULT.version);

                    // Only a strictly greater version is stored. Equal or older policies leave the
                    // table unchanged.
                    boolean isAppConfigDifferent = newVersion > currentVersion;

                    if (isAppConfigDifferent) {

                        //Check if the version is major or minor and auto save the new version
                        if (newVersion.intValue() > currentVersion.intValue()) {
                            // A major version is stored as not read yet
                            synchronized (database) {
                                ContentValues values = new ContentValues();
                                values.put("version", appConfig.version);
                                values.put("policy", appConfig.toString());
                                values.put("isRead", 0);
                                // The update has no where clause, so it rewrites every data_wallet
                                // row. If the table has no row, nothing is written.
                                database.getDatabase().update("data_wallet", values, null, null);
                            }
                        } else {
                            synchronized (database) {
                                ContentValues values = new ContentValues();
                                values.put("version", appConfig.version);
                                values.put("policy", appConfig.toString());
                                database.getDatabase().update("data_wallet", values, null, null);
                            }
                        }
                    }
                }
            }
        } else if (WHAT_SEND_GDPR_REQUEST == what && bundle != null) {
            // Stored before upload so that a failed attempt is picked up again by the gdpr loop in
            // executePendingActions. A successful upload deletes the row by token.
            DataRequest request = bundle.getParcelable("com.followanalytics.gdpr.data.request");
            if (request != null) {
                synchronized (database) {
                    ContentValues values = new ContentValues();
                    values.put("token", request.source);
                    values.put("type", request.action.toString());
                    values.put("date", request.label);
                    values.put("identifier", request.keyId);
                    database.getDatabase().insert("gdpr", null, values);
                }
                // A failed upload makes actionSucceeded false, which arms a retry below; the
                // stored row stays for that retry.
                actionSucceeded = uploadGdprRequest(request);
            }
        } else if (WHAT_FCM == what && bundle != null) {
            String token = bundle.getString("com.dorbevex.internal.request.TOKEN_FCM");

            // Send the Firebase Cloud Messaging token only if FCM is enabled
            SharedPreferences prefs = config.prefs;
            // If the config preferences are missing, FCM counts as enabled. When FCM is disabled,
            // the message counts as a success.
            boolean isFCMEnabled = prefs == null || prefs.getBoolean("com.followanalytics.fcm.fcm_enabled", true);

            if (isFCMEnabled) {
                actionSucceeded = tokenRetriever.sendTokenToServer(token);
            }
        } else if (WHAT_SEND_ZIP_SECURITY_ISSUE_RESPONSE == what) {
            // Points both campaign cache folders at subfolders of the external cache directory and
            // creates any that are missing.
            CampaignFileCache.zipDirectory = new File(context.getExternalCacheDir(), "fa_in");
            if (!CampaignFileCache.zipDirectory.exists()) {
                CampaignFileCache.zipDirectory.mkdirs();
            }
            CampaignFileCache.campaignDirectory = new File(context.getExternalCacheDir(), "fa_out");
            if (!CampaignFileCache.campaignDirectory.exists()) {
                CampaignFileCache.campaignDirectory.mkdirs();
            }
            CampaignFileCache.logger.debug("INDEX OUTPUT :" + CampaignFileCache.campaignDirectory.getAbsolutePath());
        }

        // Only the data-request and FCM branches can set actionSucceeded to false.
        if (!actionSucceeded) {
            schedulePendingActions();
        }

        // No branch above matches this value, so it only runs the full pass here, after the gates.
        if (WHAT_DELETE_PENDING_ACTIONS == what) {
            executePendingActions();
        }

        // The success time feeds the delay gate above, so the next message must wait the
        // configured delay from this point.
        if (actionSucceeded) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences prefs = config.prefs;
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("com.followanalytics.android.lastime", currentTime);
                edit.apply();
            }
        }
        return true;
    }

    /**
     * Sends one data-privacy request and reports whether the server answered success true. On
     * success it deletes every gdpr row with the same token.
     */
    public final boolean uploadGdprRequest(DataRequest request) {
        boolean requestDone = false;
        // Both the collect and the erasure URL are passed; DataPrivacyRequest receives the request
        // with its action.
        DataPrivacyRequest privacyRequest = new DataPrivacyRequest(apiClient.environmentType, request,
                apiClient.config.buildUrl("/api/gdpr/collect"), apiClient.config.buildUrl("/api/gdpr/erasure"));
        CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) apiClient.requestSender.sendRequest(privacyRequest);
        if (response != null) {
            JSONObject obj = (JSONObject) response.body;
            if (obj != null) {
                // A missing or non-boolean success field reads as false, so the request is kept
                // for a retry.
                requestDone = obj.optBoolean("success", false);
            }
        }
        if (requestDone) {
            synchronized (database) {
                database.getDatabase().delete("gdpr", "token=?", new String[]{String.valueOf(request.source)});
            }
        }
        return requestDone;
    }

    /**
     * Builds one batch of unsent logs across sessions and posts it. It then marks the sent logs,
     * deletes closed sessions whose logs are all sent, and returns true only when the post
     * succeeded and no logs were held back.
     */
    public final boolean sendSessionLogs() {
        boolean allLogsSent = false;

        ArrayList<Session> sessionsToSend = new ArrayList<>();
        boolean allInactiveLogsSent = true;
        boolean maxSizeReached = false;
        boolean logAdded = false;
        // Shared budget of logs for the whole request. It is lowered for each added log, so later
        // sessions get a smaller share.
        int maximumRequestLength = 100;
        for (Session session : database.getSessions()) {
            // Byte size of the sessions already chosen, measured before this session is
            // considered.
            int baseSize = SessionsRequest.sessionsToJson(sessionsToSend).toString().getBytes().length;

            long sessionLocalId = session.sessionLocalId;
            int limit = maximumRequestLength + 1;
            List<LogEvent> activeLogs;
            synchronized (database) {
                activeLogs = new ArrayList<>();
                String[] selectionArgs = {Integer.toString(0), String.valueOf(sessionLocalId)};
                Cursor cursor = database.getDatabase()
                        .query("logs", null, "log_sent=? AND session_local_id=?", selectionArgs, null, null, "_id ASC");
                if (cursor != null) {
                    try {
                        // The cursor is read past the remaining budget so that a session with more
                        // unsent logs than the budget is noticed below.
                        for (int count = 0; cursor.moveToNext() && count <= limit; count++) {
                            activeLogs.add(LogEvent.fromCursor(cursor));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            // Extra logs beyond the budget stay unsent for a later run, and the result becomes
            // false so a retry is armed.
            if (activeLogs.size() > maximumRequestLength) {
                activeLogs.remove(activeLogs.size() - 1);
                allInactiveLogsSent = false;
            }

            // The session's logs are rebuilt from this batch only, which is what sessionToJson
            // measures below.
            session.logs = new ArrayList<>();

            for (LogEvent event : activeLogs) {

                int logSize = SessionsRequest.sessionToJson(session).toString().getBytes().length;
                // Skips when the budget is used up or the chosen sessions plus this one would
                // exceed 65000 bytes. The size is taken before the event is added, so it excludes
                // the event being tested.
                boolean shouldSkip = maximumRequestLength <= 0 || baseSize + logSize > 65000;

                // The first log of the request is always added, even if it is too large, so one
                // oversized log cannot block every future request.
                if (shouldSkip && logAdded) {
                    allInactiveLogsSent = false;
                    maxSizeReached = true;
                    break;
                } else {
                    session.logs.add(event);
                    maximumRequestLength -= 1;
                    logAdded = true;
                }
            }

            // Sessions with no logs added are left out of the request.
            if (!session.logs.isEmpty()) {
                sessionsToSend.add(session);
            }
            // Once the size limit stops a session, no later session is considered in this run.
            if (maxSizeReached) {
                break;
            }
        }

        LOG.debug("Found sessions to send : " + sessionsToSend);
        boolean sessionsSent;
        // With nothing to send, the step counts as sent, so the cleanup below still runs.
        if (sessionsToSend.size() == 0) {
            HeapDumpUploader.log.debug("No session to send, skipping");
            sessionsSent = true;
        } else {
            URL logsUrl;
            synchronized (apiClient.config) {
                logsUrl = apiClient.config.buildUrl("/api/logs");
            }
            CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) apiClient.requestSender
                    .sendRequest(new SessionsRequest(apiClient.environmentType, sessionsToSend, logsUrl));
            sessionsSent = false;
            if (response != null) {
                JSONObject body = (JSONObject) response.body;
                if (body != null) {
                    try {
                        sessionsSent = body.getBoolean("success");
                    } catch (JSONException e) {
                        HeapDumpUploader.log.debug("Cannot read JSON for SessionId request " + e);
                        sessionsSent = false;
                    }
                }
            }
        }

        // Logs are marked sent one row at a time by database id. This is only done after the
        // server accepted the whole batch.
        if (sessionsSent) {

            for (Session session : sessionsToSend) {
                List<LogEvent> logEvents = session.getActiveLogs();
                for (LogEvent event : logEvents) {
                    synchronized (database) {
                        ContentValues values = new ContentValues();
                        values.put("log_sent", 1);
                        database.getDatabase().update("logs", values, "_id=?", new String[]{String.valueOf(event.databaseId)});
                    }
                }
            }

            // Sessions are read again after the update, and every closed session's logs are loaded
            // so that fully sent ones can be found.
            List<Session> inactiveSessionsUpdated = database.getSessions();
            boolean touchedAtleastOneClosedSession = false;
            for (Session s : inactiveSessionsUpdated) {
                if (s.closed) {
                    s.logs = database.getLogs(s.sessionLocalId);
                    touchedAtleastOneClosedSession = true;
                }
            }

            for (Session s : inactiveSessionsUpdated) {
                // Removes closed sessions that have logs and no unsent log, together with all
                // their log rows. Closed sessions without any log rows are kept.
                if (touchedAtleastOneClosedSession && s.closed && s.getActiveLogs().size() == 0 && s.logs.size() > 0) {
                    synchronized (database) {
                        database.getDatabase().delete("sessions", "session_local_id=? AND closed=1",
                                new String[]{String.valueOf(s.sessionLocalId)});
                        database.getDatabase().delete("logs", "session_local_id=?",
                                new String[]{String.valueOf(s.sessionLocalId)});
                    }
                    LOG.debug("Deleted session and logs : " + s);
                }
            }

            // Example: a successful post that had to hold back logs past the budget returns false.
            allLogsSent = true & allInactiveLogsSent;
        }

        return allLogsSent;
    }

    /**
     * Uploads the stored user attributes and removes them once the server accepts them. It returns
     * true when nothing is left to send or everything was sent.
     */
    public final boolean uploadUserAttributes() {

        List<Attribute> attrs = database.getUserAttributes();

        if (attrs.isEmpty()) {
            LOG.debug("No attributes to upload, skipping");
            return true;
        }

        // Below 449 attributes, one upload is made, and on success the whole table is emptied,
        // including rows added since the read.
        if (attrs.size() < 449) {
            boolean attributesSent = apiClient.uploadAttributeValues(attrs, attributeManager.customerId);

            if (attributesSent) {
                synchronized (database) {
                    database.getDatabase().delete("user_attribute", null, null);
                }
            }
            return attributesSent;
        } else {
            // Otherwise the upload is repeated. After each accepted call the uploaded rows are
            // deleted one by one, and the table is read again.
            while (!attrs.isEmpty()) {

                boolean attributesSent = apiClient.uploadAttributeValues(attrs, attributeManager.customerId);

                // The first rejected upload ends the method with false and keeps the rows for the
                // next run.
                if (!attributesSent) return false;
                else {
                    synchronized (database) {
                        for (int i = 0; i < attrs.size(); i++) {
                            database.deleteUserAttribute(attrs.get(i));
                        }
                    }
                }
                // Rows added while uploading are picked up here, so the loop ends only when the
                // table reads empty.
                attrs = database.getUserAttributes();
            }

            // Checked again after the loop, so rows added between the last read and this check
            // make the result false.
            if (database.getUserAttributes().isEmpty()) return true;
        }
        return false;
    }
}

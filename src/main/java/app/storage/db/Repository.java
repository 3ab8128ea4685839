/*
 * Keeps the app's local SQLite data and turns it back into model objects: inbox push messages,
 * analytics logs and sessions, user attributes, and in-app campaigns with their trigger rules.
 * Each campaign's trigger rules are stored as a tree of rows tagged with campaign_identifier. A
 * triggers_confs row owns triggers rows (condition groups), each owning event_conf rows that each
 * point at one events row, and an unless_event row and geofencing_areas rows also hang off the
 * triggers_confs row. insertCampaign writes the campaign and then this tree through
 * insertTriggerConf, while getCampaign and getCampaigns rebuild it through getTriggerConf, which
 * descends through getTriggers, getEventConfs, getEventForConf, getGeofenceAreas and
 * getUnlessEventConf. The public entry points synchronize on the instance, and the final helpers
 * take no lock of their own, so they run under the caller's lock when reached from those methods.
 */
package app.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.analytics.FollowAnalytics.LogLevel;
import app.attribute.Attribute;
import app.attribute.AttributeAction;
import app.attribute.AttributeType;
import app.diagnostics.Logger;
import app.inapp.network.InboxJsonConverter;
import app.push.model.InboxMessage;
import app.push.model.PushMessageStore;
import app.session.log.LogEvent;
import app.session.log.Session;
import app.webview.InAppEventHandler;
import ads.model.element.Campaign;
import campaign.rules.CampaignRules;
import campaign.rules.CampaignTrigger;
import campaign.rules.Comparison;
import campaign.rules.ConditionGroup;
import campaign.rules.ConditionSet;
import campaign.rules.LogicalOperator;
import campaign.rules.TagRule;
import campaign.rules.TriggerCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Repository {

    /**
     * One logger shared by every Repository instance.
     */
    public static final Logger logger = new Logger(Repository.class);

    /**
     * Source of the database for every query; getDatabase asks it again on each call instead of
     * keeping a reference.
     */
    public final DatabaseHelper dbHelper;
    /**
     * Turns cursor rows into InboxMessage, Campaign, CampaignRules and TriggerCondition objects.
     */
    public final CursorMapper mapper;
    /**
     * Handed to mapper.getCampaign for every Campaign this class builds, so each loaded campaign
     * is wired to the same handler.
     */
    public final InAppEventHandler listener;

    public Repository(Context context, InAppEventHandler listener) {
        this.dbHelper = new DatabaseHelper(context);
        this.mapper = new CursorMapper();
        this.listener = listener;
    }

    // ====================================================================
    // Push Messages
    //

    synchronized public void updatePushMessageState(int state, String... ids) {
        // One ContentValues is reused for all ids because only the state column changes. Each id
        // gets its own UPDATE, an id with no row changes nothing, and an empty ids array writes
        // nothing.
        ContentValues message = new ContentValues();
        message.put("state", state);

        for (String id : ids) {
            String selection = "id = ? ";
            // String.valueOf on a null id yields the text "null", which is then matched literally.
            String[] selectionArgs = {String.valueOf(id)};
            getDatabase().update("fa_push_message", message, selection, selectionArgs);
        }
    }

    /**
     * Returns the messages of one type, oldest first by added_time. A null cursor gives an empty
     * list.
     */
    synchronized public List<InboxMessage> getPushMessages(String pushType) {
        String selection = "type = ? ";
        String[] selectionArgs = {pushType};
        List<InboxMessage> result = new ArrayList<>();

        Cursor cursor = getDatabase().query(
                "fa_push_message", PushMessageColumns.columns, selection, selectionArgs,
                null, null, "added_time ASC", null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    InboxMessage message = mapper.getPushMessage(cursor);
                    // Rows the mapper cannot turn into a message come back as null and are
                    // skipped, so the list can be shorter than the row count.
                    if (message != null) {
                        result.add(message);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    synchronized public void insertPushMessage(InboxMessage message, final String pushType) {
        // Unlike the update and query methods, the insert uses insertOrThrow, so a failed write
        // surfaces as an exception to the caller rather than as a -1 id.
        ContentValues cv = new ContentValues();
        cv.put("id", message.id);
        cv.put("type", pushType);

        JSONObject jsonPushMessage = InboxJsonConverter.toJsonObject(message);

        // When the converter returns null, the data column is left out of the insert and takes the
        // column's default.
        if (jsonPushMessage != null) {
            cv.put("data", jsonPushMessage.toString());
        }
        cv.put("added_time", System.currentTimeMillis());
        // A new message starts at state -1 until updatePushMessageState writes another value for
        // its id.
        cv.put("state", -1);

        getDatabase().insertOrThrow("fa_push_message", null, cv);
    }

    // ====================================================================
    // Logs
    //

    synchronized public List<LogEvent> getLogs(long sessionId) {
        // Returns the logs of one session in insertion order (_id ascending), each built by
        // LogEvent.fromCursor. A null cursor gives an empty list.
        List<LogEvent> logs = new ArrayList<>();

        Cursor cursor = getDatabase().query(
                "logs", null,
                "session_local_id=?",
                new String[]{String.valueOf(sessionId)}, null, null,
                "_id ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    LogEvent log = LogEvent.fromCursor(cursor);
                    logs.add(log);
                }
            } finally {
                cursor.close();
            }
        }
        return logs;
    }

    synchronized public Session getSession(long sessionId) {
        // Returns the first row of the session, or null when no row has that local id.
        Cursor cursor = getDatabase().query(
                "sessions", null,
                "session_local_id=?",
                new String[]{String.valueOf(sessionId)}, null, null, null);
        Session session = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) session = new Session(cursor);
            } finally {
                cursor.close();
            }
        }
        return session;
    }

    synchronized public boolean insertLog(LogEvent log) {
        // Events that fail their own validity check are rejected before the database is touched,
        // and the method reports false.
        if (!log.isValid()) {
            return false;
        }
        ContentValues cv = new ContentValues();
        // The enum is stored by ordinal, so reordering LogEvent's type constants would change the
        // meaning of rows already stored.
        cv.put("log_type", log.logType.ordinal());
        cv.put("log_name", log.name);
        // Dates are stored as epoch milliseconds.
        cv.put("log_date", log.date.getTime());
        cv.put("session_local_id", log.sessionLocalId);
        cv.put("log_details", log.details.json.toString());
        cv.put("log_user_id", log.userId);
        cv.put("log_sent", log.sent ? 1 : 0);
        cv.put("byte_size", log.numberOfCharacters);

        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so a failed insert only
        // returns false and logs nothing.
        boolean success = getDatabase().insert("logs", null, cv) != -1;
        if (success) {
            logger.debug(log + " inserted in the queue.");
        }
        return success;
    }

    // ====================================================================
    // Sessions
    //

    /**
     * Run at each session start: campaigns whose end date has passed are deleted with their
     * trigger data.
     */
    synchronized public void cleanUp() {
        // Expired means end_date is strictly before the current time in milliseconds, the unit
        // insertCampaign stores. A campaign ending exactly now is kept.
        List<Campaign> expired;
        Cursor cursor = getDatabase().query("campaigns", CampaignColumns.columns, "end_date < ?",
                new String[]{String.valueOf(System.currentTimeMillis())}, null, null, null);
        // Only campaigns the mapper can rebuild are collected, so rows it rejects are not deleted
        // here.
        try {
            expired = readCampaigns(cursor);
        } finally {
            // The cursor is closed before any deletion runs, so the deletes do not run while this
            // query is still open.
            cursor.close();
        }
        for (Campaign campaign : expired) {
            // Removal of each campaign is left to the Campaign object, which is given this
            // repository to work with.
            campaign.deleteFromStorage(this);
        }
    }

    synchronized public List<Session> getSessions() {
        List<Session> sessions = new ArrayList<>();
        // Sessions come back newest first (_id descending).
        Cursor cursor = getDatabase().query(
                "sessions", null, "session_id IS NOT NULL OR session_id = ''",
                null, null, null, "_id DESC");
        if (cursor != null) {
            try {
                sessions = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Session session = new Session(cursor);
                    sessions.add(session);
                }
            } finally {
                cursor.close();
            }
        }
        return sessions;
    }

    // ====================================================================
    // User attribute
    //

    synchronized public List<Attribute> getUserAttributes() {
        // Returns attributes oldest first by attribute_added_time. The LIMIT of 450 means rows
        // beyond the 450 oldest are not returned by this call.
        List<Attribute> attributes = new ArrayList<>();
        Cursor cursor = getDatabase().query(
                "user_attribute", CustomerAttributeColumns.columns,
                null, null, null, null, "attribute_added_time ASC",
                String.valueOf(450));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Attribute attribute = new Attribute();
                    attribute.customerId = cursor.getString(cursor.getColumnIndex(
                            "customer_id"));
                    attribute.customerIdType = cursor.getString(cursor.getColumnIndex(
                            "customer_id_type"));
                    attribute.key = cursor.getString(cursor.getColumnIndex(
                            "attribute_key"));
                    attribute.value = cursor.getString(cursor.getColumnIndex(
                            "attribute_value"));
                    String dbActionType = cursor.getString(cursor.getColumnIndex(
                            "action_type"));
                    // The stored action text is compared case-insensitively with each
                    // AttributeAction's value, and the first match wins. A null, blank (for
                    // example "  ") or unmatched text leaves NONE.
                    AttributeAction action = AttributeAction.NONE;
                    if (dbActionType != null && dbActionType.trim().length() != 0) {
                        for (AttributeAction a : AttributeAction.values()) {
                            if (dbActionType.equalsIgnoreCase(a.value)) {
                                action = a;
                                break;
                            }
                        }
                    }
                    attribute.action = action;
                    String dbAttributeType = cursor.getString(cursor.getColumnIndex(
                            "attribute_type"));
                    // Enum valueOf throws for a null or unknown name, and both cases fall back to
                    // STRING. The name match is case-sensitive.
                    try {
                        attribute.type = AttributeType.valueOf(dbAttributeType);
                    } catch (Exception e) {
                        attribute.type = AttributeType.STRING;
                    }
                    attribute.timestamp = cursor.getLong(cursor.getColumnIndex(
                            "attribute_added_time"));

                    attributes.add(attribute);
                }
            } finally {
                cursor.close();
            }
        }
        return attributes;
    }

    synchronized public void deleteUserAttributeValue(String key, String customerId, AttributeAction action, String attributeValue) {
        // Removes only the rows matching all four fields, with the action compared through its
        // value text as stored.
        String where = "attribute_key = ? and  customer_id = ? and  attribute_value = ? and  action_type =  ?   ";
        String[] whereArgs = {key, customerId, attributeValue, action.value};

        getDatabase().delete("user_attribute", where, whereArgs);
    }

    public final void deleteUserAttribute(Attribute attribute) {
        // Removes every stored value of this key for the customer and action, whatever the value
        // is. The action text comes from attribute.getActionName(). This method takes no lock of
        // its own.
        String where = "attribute_key = ? and  customer_id = ? and  action_type =  ?   ";
        String[] whereArgs = {attribute.key, attribute.customerId, attribute.getActionName()};

        getDatabase().delete("user_attribute", where, whereArgs);
    }

    // ====================================================================
    // Campaigns
    //

    synchronized public Campaign getCampaign(String identifier) {
        // The query is limited to one row, so with duplicate identifiers only one campaign is
        // returned.
        String selection = "identifier = ?";
        String[] selectionArgs = {identifier};

        Cursor cursor = getDatabase().query(
                "campaigns", CampaignColumns.columns, selection, selectionArgs,
                null, null, null, "1");

        Campaign campaign = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    campaign = mapper.getCampaign(cursor, listener);
                } else {
                    logger.debug("Cannot retrieve campaign : " + identifier);
                }
            } finally {
                cursor.close();
            }

            // Trigger rules are loaded only for a campaign that was found, after the campaign
            // cursor is closed. triggerConfig stays null when the campaign has no triggers_confs
            // row.
            if (campaign != null) {
                campaign.triggerConfig = getTriggerConf(campaign);
            }
        }

        return campaign;
    }

    /**
     * Same as getCampaign(String), matched on the row's _id (DialogActivity's extra).
     */
    synchronized public Campaign getCampaign(long databaseId) {
        // Unlike the lookup by identifier, this one does not load trigger rules, so triggerConfig
        // is whatever the mapper set.
        Cursor cursor = getDatabase().query(
                "campaigns", CampaignColumns.columns, "_id = ?", new String[]{String.valueOf(databaseId)},
                null, null, null, "1");

        Campaign campaign = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    campaign = mapper.getCampaign(cursor, listener);
                }
            } finally {
                cursor.close();
            }
        }
        return campaign;
    }

    /**
     * Selects campaigns whose window contains now, with both bounds inclusive, that are not yet
     * viewed, and whose has_trigger matches the flag. They come back newest first. For example,
     * with start 1000 and end 2000, a now of 2000 is included and 2001 is not.
     */
    public List<Campaign> getCampaigns(boolean isTriggered) {
        synchronized (this) {
            List<Campaign> campaigns = new ArrayList<>();
            String dateNow = Long.toString(new Date().getTime());

            String slectionQuery = "start_date <= ? AND "
                    + "end_date >= ?"
                    + " AND viewed = 0"
                    + " AND has_trigger = ?";

            // has_trigger is written from a boolean through ContentValues, which stores 1 or 0, so
            // the flag is matched as the text "1" or "0".
            String[] selectionArgs = isTriggered ? new String[]{dateNow, dateNow, "1"} : new String[]{dateNow, dateNow, "0"};
            Cursor cursor = getDatabase().query(
                    "campaigns", CampaignColumns.columns, slectionQuery, selectionArgs,
                    null, null, "_id DESC");
            if (cursor != null) {
                try {
                    campaigns = readCampaigns(cursor);
                } finally {
                    cursor.close();
                }
                // Only the triggered list needs its rules, so untriggered campaigns skip the
                // nested trigger queries.
                if (isTriggered) {
                    for (Campaign campaign : campaigns) {
                        campaign.triggerConfig = getTriggerConf(campaign);
                    }
                }
            }

            return campaigns;
        }
    }

    /**
     * Stores a campaign with viewed, triggered and canceled cleared. Booleans go through
     * ContentValues and are stored as 1 or 0. Only the first of type.aliases is kept. Returns the
     * new row id, or -1 when the insert failed.
     */
    synchronized public long insertCampaign(Campaign campaign, PushMessageStore pushMessageStore) {
        ContentValues values = new ContentValues();
        values.put("identifier", campaign.identifier);
        values.put("name", campaign.name);

        values.put("has_trigger", campaign.hasTriggers);
        values.put("start_date", campaign.startDate.getTime());
        values.put("end_date", campaign.endDate.getTime());
        values.put("type", campaign.type.aliases[0]);
        values.put("content", campaign.content);

        values.put("viewed", false);
        values.put("triggered", false);
        values.put("canceled", false);
        values.put("in_app_delay", campaign.delay);

        long id = -1;
        try {
            // insertWithOnConflict returns -1 on failure, and a thrown SQLiteException is logged
            // and also leaves id at -1, so callers only see -1.
            id = getDatabase().insertWithOnConflict(
                    "campaigns", null, values, SQLiteDatabase.CONFLICT_ROLLBACK);
        } catch (SQLiteException e) {
            logger.debug(e.getLocalizedMessage());
        }

        // Trigger rules and the silent message are written only once the campaign row exists.
        if (id != -1) {
            if (campaign.triggerConfig != null) {
                insertTriggerConf(getDatabase(), campaign.triggerConfig, campaign.identifier);
            }
            // Campaigns without triggers are passed to pushMessageStore.applyFilters as a silent
            // inbox message. The id is the current milliseconds followed by the identifier, for
            // example 123 + "promo" gives "123promo", so inserting the same campaign twice
            // produces two distinct ids.
            if (!campaign.hasTriggers) {
                InboxMessage silentMessage = campaign.toPayload();
                silentMessage.id = System.currentTimeMillis() + campaign.identifier;
                silentMessage.silent = true;
                pushMessageStore.applyFilters(silentMessage);
            }
        }

        return id;
    }

    /**
     * Reads from the cursor's current position to its end. The caller owns the cursor and closes
     * it. Rows the mapper returns as null are dropped.
     */
    public final List<Campaign> readCampaigns(Cursor cursor) {
        List<Campaign> campaigns = new ArrayList<>();
        while (cursor.moveToNext()) {
            Campaign campaign = mapper.getCampaign(cursor, listener);
            if (campaign != null) {
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }


    /**
     * Writes only the three state flags of the row whose _id equals campaign.databaseId. Returns
     * the number of rows changed, which is 0 when no row has that id.
     */
    synchronized public int updateCampaignState(Campaign campaign) {
        ContentValues values = new ContentValues();
        values.put("viewed", campaign.viewed);
        values.put("triggered", campaign.triggered);
        values.put("canceled", campaign.canceled);

        String where = "_id=?";
        String[] ids = new String[]{String.valueOf(campaign.databaseId)};
        return getDatabase().update("campaigns", values, where, ids);
    }

    /**
     * Clears triggered and canceled on every campaign row but leaves viewed untouched, so viewed
     * campaigns stay excluded from getCampaigns.
     */
    synchronized public void resetCampaigns() {
        ContentValues values = new ContentValues();

        values.put("triggered", false);
        values.put("canceled", false);

        getDatabase().update("campaigns", values, null, null);
    }

    /**
     * Marks the campaign as viewed, or resets it when it repeats every time.
     * Returns whether the campaign is consumed.
     */
    public boolean markViewed(Campaign campaign) {
        synchronized (Repository.this) {
            boolean isConsumed = true;
            // A campaign that repeats every time is re-armed rather than consumed. It reports false
            // even when its update succeeded. A failed update is only logged, and the counters are
            // reset either way.
            if (campaign.repeatsEveryTime()) {
                campaign.viewed = false;
                // triggered is not cleared in memory, so its current value is written back by
                // updateCampaignState.
                campaign.canceled = false;
                int updated = updateCampaignState(campaign);
                if (updated == 0) {
                    logger.log("Every time Campaign " + campaign.identifier + " cannot be reset", LogLevel.Error);
                }
                logger.debug("Every time Campaign " + campaign.identifier + " reset");
                resetCounts(campaign);
                isConsumed = false;
            } else {
                // Setting viewed keeps getCampaigns from returning this campaign again. When no
                // row matches databaseId, the in-memory flag stays true but the result is false.
                campaign.viewed = true;
                int updated = updateCampaignState(campaign);
                if (updated != 0) {
                    logger.debug("Campaign " + campaign.identifier + " mark as viewed");
                } else {
                    logger.log("Campaign " + campaign.identifier + " cannot be marked as viewed", LogLevel.Error);
                    isConsumed = false;
                }
            }
            return isConsumed;
        }
    }

    /**
     * Zeroes the event_conf counts and the unless_event_triggered flags of one campaign, so its
     * thresholds start over from nothing. Called from markViewed while holding the lock.
     */
    public final void resetCounts(Campaign campaign) {
        // Both updates are keyed on the campaign identifier rather than databaseId, so every rule
        // row of the campaign is reset.
        String where = "campaign_identifier=?";
        String[] args = {String.valueOf(campaign.identifier)};

        ContentValues eventConfValues = new ContentValues();
        eventConfValues.put("count", 0);
        // event_conf.count is the value readEventConfs loads into CampaignTrigger.count.
        getDatabase().update("event_conf", eventConfValues, where, args);

        ContentValues eventValues = new ContentValues();
        eventValues.put("unless_event_triggered", 0);
        getDatabase().update("events", eventValues, where, args);
    }

    /**
     * Deletes the campaign's rows from the six rule tables but not its campaigns row. Returns true
     * when any row in any table was removed, and false for a campaign that had no rule rows.
     */
    public final boolean deleteCampaignData(Campaign campaign) {
        int deleted = 0;

        String where = "campaign_identifier=?";
        String[] args = {String.valueOf(campaign.identifier)};

        deleted += getDatabase().delete("triggers_confs", where, args);
        deleted += getDatabase().delete("unless_event", where, args);
        deleted += getDatabase().delete("triggers", where, args);
        deleted += getDatabase().delete("event_conf", where, args);
        deleted += getDatabase().delete("events", where, args);
        deleted += getDatabase().delete("geofencing_areas", where, args);

        return deleted != 0;
    }

    synchronized public SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper keeps the database open after the first call. That first call may
        // create or upgrade the schema, and it can throw if the database cannot be opened for
        // writing.
        return dbHelper.getWritableDatabase();
    }

    // ====================================================================
    // Triggers

    public final CampaignRules getTriggerConf(Campaign campaign) {
        // Only the first triggers_confs row of the campaign is used, and null is returned when
        // there is none.
        String selection = "campaign_identifier = ?";
        String[] selectionArgs = {campaign.identifier};

        CampaignRules campaignRules = null;
        Cursor cursor = getDatabase().query(
                "triggers_confs", TriggersConfColumns.columns, selection,
                selectionArgs, null, null, null, "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Each child query below is keyed by campaignRules.id as set by the mapper.
                    // They run while this cursor is still open.
                    campaignRules = mapper.getTriggerConf(cursor);
                    campaignRules.conditionGroups = getTriggers(campaign, campaignRules);
                    campaignRules.areas = getGeofenceAreas(campaignRules);
                    campaignRules.eventGroup = getUnlessEventConf(campaignRules);
                } else {
                    logger.debug("Cannot retrieve trigger conf for campaign : " + campaign.identifier);
                }
            } finally {
                cursor.close();
            }
        }

        return campaignRules;
    }

    /**
     * Returns the condition groups of one rules row, each filled with its conditions through a
     * nested query per group.
     */
    public final List<ConditionGroup> getTriggers(Campaign campaign, CampaignRules campaignRules) {
        List<ConditionGroup> conditionGroups = new ArrayList<>();

        String selection = "trigger_conf_identifier = ?";
        String[] selectionArgs = {String.valueOf(campaignRules.id)};

        Cursor cursor = getDatabase().query(
                "triggers", TriggerColumns.columns, selection, selectionArgs,
                null, null, null);

        if (cursor != null) {

            try {
                conditionGroups = readTriggers(cursor);
                for (ConditionGroup conditionGroup : conditionGroups) {
                    conditionGroup.conditions = getEventConfs(campaign, conditionGroup);
                }
            } finally {
                cursor.close();
            }
        }

        return conditionGroups;
    }

    /**
     * Reads only the id and the logical operator of each group. getTriggers fills in the
     * conditions afterwards.
     */
    public final List<ConditionGroup> readTriggers(Cursor cursor) {
        List<ConditionGroup> conditionGroups = new ArrayList<>();
        while (cursor.moveToNext()) {
            ConditionGroup item = new ConditionGroup();
            item.id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.operator = LogicalOperator.fromValue(cursor.getString(cursor.getColumnIndex("boolean_logic")));
            conditionGroups.add(item);
        }
        return conditionGroups;
    }

    /**
     * Only the first unless_event row of the rules is used. The result is null when there is none,
     * leaving eventGroup null.
     */
    public final ConditionSet getUnlessEventConf(CampaignRules campaignRules) {
        String selection = "trigger_conf_identifier = ?";
        String[] selectionArgs = {String.valueOf(campaignRules.id)};

        ConditionSet unlesConditionGroup = null;
        Cursor cursor = getDatabase().query(
                "unless_event", UnlessEventColumns.columns, selection, selectionArgs,
                null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    unlesConditionGroup = new ConditionSet();
                    unlesConditionGroup.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    unlesConditionGroup.operator = LogicalOperator.fromValue(cursor.getString(cursor.getColumnIndex("boolean_logic")));
                    unlesConditionGroup.events = getUnlessEvents(unlesConditionGroup);
                }
            } finally {
                cursor.close();
            }
        }
        return unlesConditionGroup;
    }

    public final List<TriggerCondition> getUnlessEvents(ConditionSet unlessEventConfiguration) {
        List<TriggerCondition> unlessEvents = new ArrayList<>();
        // event_conf_identifier holds either an event_conf id or an unless_event id, and the two
        // id ranges can overlap, so is_unless_event = 1 picks the rows stored as unless events.
        String selection = "event_conf_identifier = ? AND "
                + "is_unless_event = ?";

        String[] selectionArgs = {String.valueOf(unlessEventConfiguration.id), String.valueOf(1)};

        Cursor cursor = getDatabase().query(
                "events", EventConfColumns.columns, selection,
                selectionArgs, null, null, null);

        if (cursor != null) {
            try {
                unlessEvents = new ArrayList<>();

                while (cursor.moveToNext()) {
                    TriggerCondition item = mapper.getEvent(cursor);
                    unlessEvents.add(item);
                }
            } finally {
                cursor.close();
            }
        }

        return unlessEvents;
    }

    // ====================================================================
    // Event Conf
    //

    public final List<CampaignTrigger> getEventConfs(Campaign campaign, ConditionGroup conditionGroup) {
        // Returns the conditions of one group, each linked to its event through a separate query.
        List<CampaignTrigger> eventConfs = new ArrayList<>();

        String[] selectionArgs = {String.valueOf(conditionGroup.id)};

        Cursor cursor = getDatabase().query("event_conf",
                TriggerConfColumns.columns, "trigger_identifier = ?",
                selectionArgs, null, null, null);

        if (cursor != null) {
            try {
                eventConfs = readEventConfs(cursor);
                for (CampaignTrigger conf : eventConfs) {
                    conf.event = getEventForConf(campaign, conf);
                }
            } finally {
                cursor.close();
            }
        }

        return eventConfs;
    }

    /**
     * Reads conditions from the cursor's current position. The caller closes the cursor.
     */
    public final List<CampaignTrigger> readEventConfs(Cursor cursor) {
        List<CampaignTrigger> eventConfs = new ArrayList<>();

        while (cursor.moveToNext()) {
            CampaignTrigger item = new CampaignTrigger();
            item.id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.name = cursor.getString(cursor.getColumnIndex("identifier"));
            // The comparison symbol is parsed back with
            // Comparison.fromSymbol.
            item.threshold = cursor.getInt(cursor.getColumnIndex("threshold"));
            item.count = cursor.getInt(cursor.getColumnIndex("count"));
            // The stored text is the comparator symbol written by insertTriggerConf, so both sides
            // must agree on the symbol set.
            item.comparator = Comparison.fromSymbol(cursor.getString(cursor.getColumnIndex("operator")));
            eventConfs.add(item);
        }

        return eventConfs;
    }

    /**
     * Returns the first non-unless event stored under this condition, linked back to the campaign.
     * The result is null when there is none, and that case is logged.
     */
    public final TriggerCondition getEventForConf(Campaign campaign, CampaignTrigger conf) {
        TriggerCondition event = null;

        String selection = "event_conf_identifier = ? AND "
                + "is_unless_event = ?";

        String[] selectionArgs = {String.valueOf(conf.id), String.valueOf(0)};

        Cursor cursor = getDatabase().query(
                "events", EventConfColumns.columns, selection,
                selectionArgs, null, null, null, "1");

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    event = mapper.getEvent(cursor);
                    event.campaign = campaign;
                } else {
                    logger.debug("Cannot retrieve event for event conf : " + conf.id);
                }
            } finally {
                cursor.close();
            }
        }

        return event;
    }

    // ====================================================================
    // Geofenced Areas
    //

    public final List<TagRule> getGeofenceAreas(CampaignRules conf) {
        // Returns all geofence areas of one rules row, or an empty list when there are none or the
        // cursor is null.
        List<TagRule> areas = new ArrayList<>();
        String[] selectionArgs = {String.valueOf(conf.id)};

        Cursor cursor =
                getDatabase().query(
                        "geofencing_areas", GeofencingAreaColumns.columns, "trigger_conf_identifier = ?",
                        selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                areas = readGeofenceAreas(cursor);
            } finally {
                cursor.close();
            }
        }

        return areas;
    }

    /**
     * Builds one TagRule per row, with area_id as the name, the coordinates as doubles and the
     * radius as an int.
     */
    public final List<TagRule> readGeofenceAreas(Cursor cursor) {
        List<TagRule> areas = new ArrayList<>();

        while (cursor.moveToNext()) {
            TagRule item = new TagRule();
            cursor.getInt(cursor.getColumnIndex("_id"));
            item.name = cursor.getString(cursor.getColumnIndex("area_id"));
            item.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            item.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            item.radius = cursor.getInt(cursor.getColumnIndex("radius"));
            areas.add(item);
        }

        return areas;
    }

    // ====================================================================
    // Create
    //

    public final void insertTriggerConf(SQLiteDatabase db, CampaignRules triggerConf, String campaignIdentifier) {
        // Writes the rules tree top-down. Each insert's row id becomes the parent key of its
        // children, and a failed insert (-1) skips its own descendants while its siblings are
        // still written.
        ContentValues triggerConfValues = new ContentValues();
        triggerConfValues.put("campaign_identifier", campaignIdentifier);
        if (triggerConf.operator != null) {
            // The operator label is written only when an operator is set; otherwise the column
            // keeps its default.
            triggerConfValues.put("boolean_logic", triggerConf.operator.label);
        }
        // every_time is derived from the rules, not passed in, as repeatsEveryTime().
        triggerConfValues.put("every_time", triggerConf.repeatsEveryTime());

        long triggerConfId = -1;
        try {
            triggerConfId = getDatabase().insertWithOnConflict(
                    "triggers_confs", null,
                    triggerConfValues, SQLiteDatabase.CONFLICT_ROLLBACK);
        } catch (SQLiteException e) {
            logger.debug(e.toString());
        }

        // If the triggers_confs insert failed, nothing below it is written.
        if (triggerConfId != -1) {

            if (triggerConf.conditionGroups != null) {
                for (ConditionGroup conditionGroup : triggerConf.conditionGroups) {
                    ContentValues triggerValues = new ContentValues();
                    triggerValues.put("trigger_conf_identifier",
                            triggerConfId);
                    triggerValues.put("campaign_identifier", campaignIdentifier);
                    if (conditionGroup.operator != null) {
                        triggerValues.put("boolean_logic", conditionGroup.operator.label);
                    }
                    long triggerId = getDatabase().insert("triggers", null, triggerValues);

                    if (triggerId != -1) {
                        if (conditionGroup.conditions != null) {
                            for (CampaignTrigger eventConf : conditionGroup.conditions) {
                                ContentValues eventConfValues = new ContentValues();
                                eventConfValues.put("trigger_identifier", triggerId);
                                eventConfValues.put("campaign_identifier", campaignIdentifier);
                                eventConfValues.put("identifier", eventConf.name);
                                eventConfValues.put("threshold", eventConf.threshold);
                                eventConfValues.put("count", eventConf.count);
                                // The symbol is what readEventConfs parses back with
                                // Comparison.fromSymbol.
                                eventConfValues.put("operator", eventConf.comparator.symbol);

                                long eventConfID = getDatabase().insert("event_conf", null, eventConfValues);
                                if (eventConfID != -1) {
                                    if (eventConf.event != null) {
                                        // The event is stored with this condition's id as parent.
                                        // getEventForConf finds it only when its isUnlessEvent is
                                        // false.
                                        insertEvent(eventConf.event, eventConfID, campaignIdentifier);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (triggerConf.eventGroup != null) {
                ContentValues unlessEventValues = new ContentValues();

                unlessEventValues.put("trigger_conf_identifier", triggerConfId);
                unlessEventValues.put("campaign_identifier", campaignIdentifier);
                if (triggerConf.eventGroup.operator != null) {
                    unlessEventValues.put("boolean_logic", triggerConf.eventGroup.operator.label);
                }

                long unlessEventId =
                        getDatabase().insert("unless_event", null, unlessEventValues);

                if (unlessEventId != -1) {
                    if (triggerConf.eventGroup.events != null) {
                        for (TriggerCondition unlessEvent : triggerConf.eventGroup.events) {
                            // Unless events are stored with the unless_event row id as their
                            // parent, which getUnlessEvents queries with is_unless_event = 1.
                            insertEvent(unlessEvent, unlessEventId, campaignIdentifier);
                        }
                    }
                }
            }

            if (triggerConf.areas != null) {
                for (TagRule area : triggerConf.areas) {
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("trigger_conf_identifier", triggerConfId);
                    contentValues.put("campaign_identifier", campaignIdentifier);
                    contentValues.put("area_id", area.name);

                    contentValues.put("longitude", area.longitude);
                    contentValues.put("latitude", area.latitude);
                    contentValues.put("radius", area.radius);

                    getDatabase().insert("geofencing_areas", null, contentValues);
                }
            }
        }
    }

    /**
     * Stores one event row under the given parent id. The result of the insert is not checked.
     */
    public final void insertEvent(TriggerCondition event, long eventConfId, String campaignIdentifier) {
        ContentValues eventValues = new ContentValues();

        eventValues.put("event_conf_identifier", eventConfId);
        eventValues.put("campaign_identifier", campaignIdentifier);
        eventValues.put("name", event.name);
        eventValues.put("is_unless_event", event.isUnlessEvent);
        // The event type is stored by ordinal, so reordering its enum constants would change the
        // meaning of stored rows.
        eventValues.put("type", event.type.ordinal());
        eventValues.put("detail_string", event.detailString);
        eventValues.put("detail_hash", event.detailHash);
        eventValues.put("unless_event_triggered", event.unlessEventTriggered);

        getDatabase().insert("events", null, eventValues);
    }
}

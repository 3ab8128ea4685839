/*
 * Turns the current row of a database cursor into model objects: campaigns, trigger events, inbox
 * messages and trigger rules. Each method reads columns by name through the column-constant
 * classes, so the caller must have the cursor positioned on a row whose query included those
 * columns. Integer flag columns become booleans by testing for a value above zero, and stored
 * epoch milliseconds become Date objects. Campaigns and inbox messages are built from a JSON text
 * column, and both methods return null when that step fails.
 */
package app.storage.db;

import android.database.Cursor;

import app.analytics.FollowAnalytics.LogLevel;
import app.diagnostics.Logger;
import app.inapp.network.InboxJsonConverter;
import app.push.model.InboxMessage;
import app.session.log.LogEvent;
import app.webview.InAppEventHandler;
import ads.model.element.Campaign;
import campaign.rules.CampaignRules;
import campaign.rules.LogicalOperator;
import campaign.rules.TriggerCondition;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CursorMapper {

    public static final Logger LOGGER = new Logger(CursorMapper.class);

    /**
     * Parses the content column as JSON and lets Campaign.createCampaign build the typed campaign
     * from identifier, type and that JSON; only then are the remaining columns copied onto it.
     * Malformed content is logged and yields null.
     */
    public Campaign getCampaign(Cursor cursor, InAppEventHandler origin) {
        String identifier = cursor.getString(cursor.getColumnIndex(CampaignColumns.IDENTIFIER));
        String type = cursor.getString(cursor.getColumnIndex(CampaignColumns.TYPE));
        String content = cursor.getString(cursor.getColumnIndex(CampaignColumns.CONTENT));
        try {
            JSONObject jsonContent = new JSONObject(content);
            Campaign campaign = Campaign.createCampaign(identifier, type, jsonContent, origin);
            // The factory declined this type or content, so no other column is read.
            if (campaign == null) {
                return null;
            }
            campaign.databaseId = cursor.getInt(cursor.getColumnIndex(CampaignColumns._ID));
            // Stored as an integer: 1 gives true, 0 gives false, and any other positive value also
            // counts as true.
            campaign.hasTriggers = cursor.getInt(cursor.getColumnIndex(CampaignColumns.HAS_TRIGGER)) > 0;
            campaign.name = cursor.getString(cursor.getColumnIndex(CampaignColumns.NAME));
            // start_date and end_date hold epoch milliseconds that go straight into Date.
            long startMs = cursor.getLong(cursor.getColumnIndex(CampaignColumns.START_DATE));
            campaign.startDate = new Date(startMs);
            long endMs = cursor.getLong(cursor.getColumnIndex(CampaignColumns.END_DATE));
            campaign.endDate = new Date(endMs);
            campaign.viewed = cursor.getInt(cursor.getColumnIndex(CampaignColumns.VIEWED)) > 0;
            campaign.triggered = cursor.getInt(cursor.getColumnIndex(CampaignColumns.TRIGGERED)) > 0;
            campaign.canceled = cursor.getInt(cursor.getColumnIndex(CampaignColumns.CANCELED)) > 0;
            campaign.delay = cursor.getInt(cursor.getColumnIndex(CampaignColumns.DELAY));
            return campaign;
        } catch (JSONException e) {
            LOGGER.log("Unable to getCampaign", LogLevel.Error);
        }

        return null;
    }

    public TriggerCondition getEvent(Cursor cursor) {
        TriggerCondition event = new TriggerCondition();
        event.id = cursor.getInt(cursor.getColumnIndex(EventConfColumns._ID));
        event.name = cursor.getString(cursor.getColumnIndex(EventConfColumns.NAME));
        event.isUnlessEvent = cursor.getInt(cursor.getColumnIndex(EventConfColumns.IS_UNLESS_EVENT)) > 0;
        // type holds an ordinal of LogEvent.Origin, mapped back through fromOrdinal.
        int origin = cursor.getInt(cursor.getColumnIndex(EventConfColumns.TYPE));
        event.type = LogEvent.Origin.fromOrdinal(origin);
        event.detailString = cursor.getString(cursor.getColumnIndex(EventConfColumns.DETAIL_STRING));
        event.detailHash = cursor.getString(cursor.getColumnIndex(EventConfColumns.DETAIL_HASH));
        event.unlessEventTriggered = cursor.getInt(cursor.getColumnIndex(EventConfColumns.UNLESS_EVENT_TRIGGERED)) > 0;
        return event;
    }

    /**
     * Rebuilds an inbox message from the JSON in the data column via InboxJsonConverter, then
     * assigns the id column to it. Any exception while parsing is printed and leaves the result
     * null.
     */
    public InboxMessage getPushMessage(Cursor cursor) {
        String jsonString = cursor.getString(cursor.getColumnIndex(PushMessageColumns.DATA));
        String id = cursor.getString(cursor.getColumnIndex(PushMessageColumns.ID));
        long addedTime = cursor.getLong(cursor.getColumnIndex(PushMessageColumns.ADDED_TIME));
        long state = cursor.getLong(cursor.getColumnIndex(PushMessageColumns.STATE));

        JSONObject jsonObject;
        InboxMessage message = null;
        try {
            jsonObject = new JSONObject(jsonString);
            message = InboxJsonConverter.parseInboxMessage(jsonObject);
            if (message != null) {
                Date date = new Date(addedTime);
                message.id = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Builds trigger rules from a triggers_confs row, turning the boolean_logic text into a
     * LogicalOperator through fromValue.
     */
    public CampaignRules getTriggerConf(Cursor cursor) {
        CampaignRules condition = new CampaignRules();
        condition.id = cursor.getInt(cursor.getColumnIndex(TriggersConfColumns._ID));
        String operator = cursor.getString(cursor.getColumnIndex(TriggersConfColumns.BOOLEAN_LOGIC));
        condition.operator = LogicalOperator.fromValue(operator);
        // every_time sets everyTime. The campaign_identifier column is not read here.
        condition.everyTime = cursor.getInt(cursor.getColumnIndex(TriggersConfColumns.EVERY_TIME)) > 0;
        return condition;
    }
}

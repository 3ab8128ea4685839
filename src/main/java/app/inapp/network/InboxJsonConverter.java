package app.inapp.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Analytics;
import app.inapp.inbox.InboxMessage;

public class InboxJsonConverter {

    /**
     * Reads the keys written by toJsonObject. It returns null only if the whole parse fails, for
     * example when inbox_rawdata is not valid JSON, because an empty or missing value makes
     * JSONObject throw.
     */
    public static InboxMessage parseInboxMessage(JSONObject dbJson) {
        try {
            InboxMessage msg = new InboxMessage();
            msg.id = dbJson.optString("inbox_id");
            msg.campaignId = dbJson.optString("inbox_campaignId");
            msg.notificationId = dbJson.optInt("inbox_notification_id");
            msg.type = dbJson.optString("inbox_type");
            msg.title = dbJson.optString("inbox_title");
            msg.body = dbJson.optString("inbox_body");
            msg.push = dbJson.optBoolean("is_push");
            msg.inApp = dbJson.optBoolean("is_inapp");
            msg.rawData = new JSONObject(dbJson.optString("inbox_rawdata"));
            msg.deepLinkUrl = dbJson.optString("inbox_deepLinkUrl");
            msg.url = dbJson.optString("inbox_url");
            msg.layout = dbJson.optString("inbox_layout");
            JSONObject p = dbJson.optJSONObject("inbox_params");
            HashMap<String, String> params = new HashMap<>();
            // A missing inbox_params makes p null. The resulting exception is caught here, so the
            // message keeps an empty params map.
            try {
                for (Iterator<String> iter = p.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    params.put(key, p.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.params = params;
            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only for a present, non-null key whose string form is non-empty. For example, "" gives
     * false and 0 gives true.
     */
    public static boolean hasValue(JSONObject object, final String key) {
        try {
            return object.has(key) && !object.isNull(key)
                    && object.get(key).toString().length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public static JSONArray toJsonArray(Iterable<Analytics.NotificationData> messages) {
        Objects.requireNonNull(messages);
        JSONArray jsonMsgs = new JSONArray();
        for (Analytics.NotificationData msg : messages) {
            jsonMsgs.put(toJsonObject(msg));
        }
        return jsonMsgs;
    }

    /**
     * The field mapping is not name-for-name (for example, getBody goes to inbox_id and
     * getImageUrl to inbox_body). parseInboxMessage reads the same keys, so both must change
     * together. Returns null on any failure.
     */
    public static JSONObject toJsonObject(Analytics.NotificationData msg) {
        try {
            JSONObject result = new JSONObject();
            result.put("inbox_id", msg.getBody());
            result.put("inbox_campaignId", msg.getIdentifier2());
            result.put("inbox_notification_id", msg.getBadgeCount());
            result.put("inbox_type", msg.getCategory());
            result.put("inbox_title", msg.getTitle());
            result.put("inbox_body", msg.getImageUrl());
            result.put("is_inapp", msg.isArchived());
            result.put("is_push", msg.isSilent());
            result.put("inbox_rawdata", msg.getExtras().toString());
            result.put("inbox_deepLinkUrl", msg.getDeepLinkUrl());
            result.put("inbox_url", msg.getSound());
            result.put("inbox_layout", msg.getChannelId());
            // getActions() must be a map of strings for parseInboxMessage to read the params back.
            result.put("inbox_params", new JSONObject(msg.getActions()));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

}

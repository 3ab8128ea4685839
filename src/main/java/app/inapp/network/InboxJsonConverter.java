/*
 * Converts InboxMessage objects to and from JSON objects with fixed inbox_* and is_* keys.
 * parseInboxMessage and toJsonObject mirror each other, and toJsonArray maps a collection through
 * toJsonObject. Conversion failures come back as null instead of exceptions, except for a null
 * collection.
 */
package app.inapp.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.push.model.InboxMessage;

public class InboxJsonConverter {

    public static InboxMessage parseInboxMessage(JSONObject dbJson) {
        try {
            InboxMessage msg = new InboxMessage();
            msg.id = dbJson.optString("inbox_id");
            msg.campaignName = dbJson.optString("inbox_campaignId");
            msg.priority = dbJson.optInt("inbox_notification_id");
            msg.category = dbJson.optString("inbox_type");
            msg.title = dbJson.optString("inbox_title");
            msg.sound = dbJson.optString("inbox_body");
            msg.filtered = dbJson.optBoolean("is_push");
            msg.silent = dbJson.optBoolean("is_inapp");
            // inbox_rawdata holds the custom JSON as a string. A missing key gives "", which does
            // not parse, so the whole message becomes null.
            msg.customJson = new JSONObject(dbJson.optString("inbox_rawdata"));
            msg.deepLinkUrl = dbJson.optString("inbox_deepLinkUrl");
            msg.body = dbJson.optString("inbox_url");
            msg.action = dbJson.optString("inbox_layout");
            // When inbox_params is absent, p is null; the inner catch absorbs the resulting
            // exception and customData becomes an empty map.
            JSONObject p = dbJson.optJSONObject("inbox_params");
            HashMap<String, String> params = new HashMap<>();
            try {
                for (Iterator<String> iter = p.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    params.put(key, p.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.customData = params;
            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only for a present, non-null value whose string form is not empty: "" and JSON null
     * give false, while 0 or false give true.
     */
    public static boolean hasValue(JSONObject object, final String key) {
        try {
            return object.has(key) && !object.isNull(key)
                    && object.get(key).toString().length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public static JSONArray toJsonArray(Iterable<InboxMessage> messages) {
        // A null argument throws NullPointerException at once instead of producing an empty array.
        Objects.requireNonNull(messages);
        JSONArray jsonMsgs = new JSONArray();
        for (InboxMessage msg : messages) {
            jsonMsgs.put(toJsonObject(msg));
        }
        return jsonMsgs;
    }

    /**
     * Writes the keys parseInboxMessage reads, so both must change together. The message text
     * (sound) goes to inbox_body and the URL (body) to inbox_url. Returns null on any failure.
     */
    public static JSONObject toJsonObject(InboxMessage msg) {
        try {
            JSONObject result = new JSONObject();
            result.put("inbox_id", msg.id);
            result.put("inbox_campaignId", msg.campaignName);
            result.put("inbox_notification_id", msg.priority);
            result.put("inbox_type", msg.category);
            result.put("inbox_title", msg.title);
            result.put("inbox_body", msg.sound);
            result.put("is_inapp", msg.silent);
            result.put("is_push", msg.filtered);
            // customJson is written as a string to match the string parse on the way back. A null
            // customJson makes the whole conversion return null.
            result.put("inbox_rawdata", msg.customJson.toString());
            result.put("inbox_deepLinkUrl", msg.deepLinkUrl);
            result.put("inbox_url", msg.body);
            result.put("inbox_layout", msg.action);
            // customData must be a map of strings for parseInboxMessage to read the params back.
            result.put("inbox_params", new JSONObject(msg.customData));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

}

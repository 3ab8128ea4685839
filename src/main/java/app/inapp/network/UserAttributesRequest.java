/*
 * POSTs a user profile update as JSON: app, device and SDK identifiers, a push opt-in value, and
 * one entry per attribute. attributeToJson converts each attribute, coercing its value by its
 * declared type and adding the action and the date. An attribute whose conversion throws a
 * JSONException is skipped, and the rest of the upload goes ahead.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics;
import app.analytics.FollowAnalytics.Environment;
import app.attribute.Attribute;
import app.attribute.AttributeAction;
import app.attribute.AttributeType;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.webview.Utils;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributesRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(UserAttributesRequest.class);

    public UserAttributesRequest(Environment apiContext, List<Attribute> attributes, URL url, String pushOptIn) {
        super(HttpMethod.POST, url, createHeaders(apiContext), new RequestBody(buildBody(attributes, pushOptIn)));
    }

    private static RequestHeaders createHeaders(Environment apiContext) {
        RequestHeaders headers = new RequestHeaders(apiContext);
        headers.contentType = "application/json";
        return headers;
    }

    // region Factory

    private static JSONObject buildBody(List<Attribute> attributes, String pushOptIn) {

        JSONObject profileContent = new JSONObject();
        JSONArray attrContentList = new JSONArray();
        for (Attribute attr : attributes) {
            try {
                // A JSONException from one attribute skips only that attribute; the others still
                // go into the array.
                attrContentList.put(attributeToJson(attr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {  // attrContentList may be empty
            // The opt-in string is sent as given; a null value leaves the sor key out under
            // org.json's put.
            profileContent.put("sor", pushOptIn);
            profileContent.put("sdk_version", FollowAnalytics.logger.SDKVersion);
            profileContent.put("api_key", AppConfig.getAppKey());
            profileContent.put("package_name", AppConfig.getPackageName());
            profileContent.put("sdk", AppConfig.INSTANCE.sdkPlatform);
            profileContent.put("device_id", AppConfig.getDeviceId());
            profileContent.put("customer_attribute_values", attrContentList);
            // The whole body, attribute values included, is written to the debug log.
            LOG.debug("User attributes to upload " + profileContent.toString());
        } catch (JSONException e) {
            LOG.logWithException("Cannot of JSON Object for attributes request", e);
        }

        return profileContent;
    }

    public static JSONObject attributeToJson(Attribute attribute) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("customer_id", attribute.customerId);
        jsonObject.put("customer_id_type", attribute.customerIdType);
        jsonObject.put("attribute_key", attribute.key);

        Object value;
        // A null value is sent as JSON null rather than dropped, so the attribute_value key is
        // still present.
        if (attribute.value == null) {
            value = JSONObject.NULL;
        } else if (attribute.type == null) {
            // With no declared type, the value goes in unchanged.
            value = attribute.value;
        } else if (attribute.type == AttributeType.DOUBLE) {
            // Typed values are parsed from their string form; for example, a LONG stored as the
            // text "42" is sent as the number 42.
            value = Double.valueOf(String.valueOf(attribute.value));
        } else if (attribute.type == AttributeType.LONG) {
            value = Long.valueOf(String.valueOf(attribute.value));
        } else if (attribute.type == AttributeType.INTEGER) {
            value = Integer.valueOf(String.valueOf(attribute.value));
        } else if (attribute.type == AttributeType.BOOLEAN) {
            // Boolean.valueOf gives true only for "true" in any letter case, so a value such as
            // "yes" is sent as false.
            value = Boolean.valueOf(String.valueOf(attribute.value));
        } else if (attribute.type == AttributeType.FLOAT) {
            value = Float.valueOf(String.valueOf(attribute.value));
        } else if (attribute.type == AttributeType.BIG_DECIMAL) {
            // BIG_DECIMAL keeps the exact digits, so "0.10" is sent as 0.10 instead of going
            // through a double.
            value = new BigDecimal(String.valueOf(attribute.value));
        } else {
            // Any other declared type is sent unchanged.
            value = attribute.value;
        }
        jsonObject.put("attribute_value", value);

        // action_type is added only for an actual action; null or NONE leaves the key out.
        if (attribute.action != null && attribute.action != AttributeAction.NONE) {
            jsonObject.put("action_type", attribute.getActionName());
        }

        // The timestamp is read as milliseconds since the epoch; 0 passes a null Date to the
        // formatter instead of a 1970 date.
        jsonObject.put("attribute_date", Utils.formatIso8601(attribute.timestamp == 0 ? null : new Date(attribute.timestamp)));
        return jsonObject;
    }
    // endregion

}

/*
 * Registers a test device by POSTing its push token and device id under a user_test_device key,
 * with a JSON content type.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.diagnostics.Logger;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrationRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(DeviceRegistrationRequest.class);

    public DeviceRegistrationRequest(Environment apiContext, String pushToken, URL url) {
        super(HttpMethod.POST, url, createHeaders(apiContext), new RequestBody(buildBody(pushToken)));
    }

    // region Factory

    private static RequestHeaders createHeaders(Environment apiContext) {
        RequestHeaders headers = new RequestHeaders(apiContext);
        headers.contentType = "application/json";
        return headers;
    }

    private static JSONObject buildBody(String pushToken) {

        JSONObject json = new JSONObject();
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("token", pushToken);
            deviceJson.put("dvId", AppConfig.getDeviceId());

            // Resulting body shape: {"user_test_device":{"token":...,"dvId":...}}.
            json.put("user_test_device", deviceJson);
        } catch (Exception e) {
            // Any exception is caught here, not only JSON errors, and the object built so far is
            // returned.
            LOG.logWithException("Problem in creating JSON content for registering device", e);
        }
        return json;
    }
    // endregion
}

/*
 * POSTs the device's push token with app and device identifiers, one accept flag and the SDK
 * platform.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.analytics.FollowAnalytics.LogLevel;
import app.config2.AppConfig;
import app.diagnostics.Logger;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(PushTokenRequest.class);

    public PushTokenRequest(Environment apiContext, String deviceToken, boolean accept, URL url) {
        super(apiContext, HttpMethod.POST, url, new RequestBody(buildBody(deviceToken, accept)));
    }

    // region Factory

    private static JSONObject buildBody(String token, boolean accept) {

        JSONObject json = new JSONObject();

        try {
            json.put("FAID", AppConfig.getAppKey());
            json.put("deviceId", AppConfig.getDeviceId());
            json.put("bundleId", AppConfig.getPackageName());
            json.put("deviceToken", token);
            // One flag sets badge, sound and alert acceptance together; false opts out of all
            // three.
            json.put("acceptBadge", accept);
            json.put("acceptSound", accept);
            json.put("acceptAlert", accept);
            json.put("sdkPlatform", AppConfig.INSTANCE.sdkPlatform);
        } catch (JSONException ignored) {
            // After logging, the object built so far is still returned and sent.
            LOG.log(" cannot format configuration JSon", LogLevel.Error);
        }

        return json;
    }
    // endregion

}

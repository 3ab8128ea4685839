/*
 * Builds a POST whose target depends on the requested action, access or delete, and whose JSON
 * body identifies the app, the device and the user. Both the URL and the body come from the same
 * data request through static helpers that run before the superclass constructor.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics;
import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.config2.DataRequest;
import app.diagnostics.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPrivacyRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(DataPrivacyRequest.class);

    public DataPrivacyRequest(Environment apiContext, DataRequest dataRequest, URL accessDataUrl, URL deleteDataUrl) {
        super(HttpMethod.POST, buildUrl(dataRequest, accessDataUrl, deleteDataUrl), new RequestHeaders(apiContext), new RequestBody(buildBody(dataRequest)));
    }

    // region Factory
    private static URL buildUrl(DataRequest dataRequest, URL accessDataUrl, URL deleteDataUrl) {
        // Stays null when the action is neither access nor delete, or when the joined text cannot
        // be parsed.
        URL url = null;
        try {
            if (dataRequest.action.equals(DataRequest.DataAction.ACCESS_DATA)) {
                // The request's source is sent as the token query parameter.
                url = new URL(accessDataUrl + "?token=" + dataRequest.source);
            } else if (dataRequest.action.equals(DataRequest.DataAction.DELETE_DATA)) {
                url = new URL(deleteDataUrl + "?token=" + dataRequest.source);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static JSONObject buildBody(DataRequest dataRequest) {
        JSONObject dataPrivacyRequest = new JSONObject();
        try {
            dataPrivacyRequest.put("FAID", AppConfig.getAppKey());
            dataPrivacyRequest.put("deviceId", AppConfig.getDeviceId());
            dataPrivacyRequest.put("sdkPlatform", AppConfig.INSTANCE.sdkPlatform);
            dataPrivacyRequest.put("userId", dataRequest.keyId);
            dataPrivacyRequest.put("sdkVersion", FollowAnalytics.logger.SDKVersion);
            // The request date is taken from the data request's label; it is not computed here.
            dataPrivacyRequest.put("requestDate", dataRequest.label);
            dataPrivacyRequest.put("packageName", AppConfig.getPackageName());
        } catch (JSONException e) {
            // On a JSON failure the object built so far is still returned and sent.
            LOG.logWithException("Problem with creating the body request.", e);
        }
        return dataPrivacyRequest;
    }
    // endregion
}

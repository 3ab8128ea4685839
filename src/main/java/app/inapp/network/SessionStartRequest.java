/*
 * POSTs the start of a session: the app key at the top level, plus a sessionData object that
 * describes the device, the app build, locale, timezone and SDK. Some values come from the given
 * session and others from the global app configuration.
 */
package app.inapp.network;

import android.os.Build;

import app.analytics.FollowAnalytics.Environment;
import app.analytics.FollowAnalytics.LogLevel;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.session.log.Session;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStartRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(SessionStartRequest.class);

    public SessionStartRequest(Environment apiContext, Session session, URL url) {
        super(apiContext, HttpMethod.POST, url, new RequestBody(SessionStartRequest.buildBody(session)));
    }

    private static JSONObject buildBody(Session session) {
        JSONObject finalResult = new JSONObject();
        try {
            finalResult.put("FAID", AppConfig.getAppKey());

            JSONObject json = new JSONObject();
            json.put("bundleId", AppConfig.getPackageName());
            json.put("deviceId", AppConfig.getDeviceId());

            // Manufacturer and model are joined with a space and cut to 64 characters; a
            // 70-character result keeps only its first 64.
            String modelInfo = Build.MANUFACTURER + " " + Build.MODEL;
            if(modelInfo.length() > 64) {
                modelInfo = modelInfo.substring(0, 64);
            }

            json.put("deviceType", modelInfo);
            json.put("bundleVersion", session.appVersion);
            json.put("sessionTimeout", session.sessionTimeOut);
            json.put("deviceModel", AppConfig.deviceModel);
            json.put("buildNumber", session.buildNumber);
            json.put("OS", session.osVersion);
            json.put("lang", session.languageCode);
            json.put("interfaceIdiom", AppConfig.getIdiom());
            // The session's country code is used when present; the configured one is used only
            // when the session has none.
            json.put("countryCode", session.countryCode == null ? AppConfig.getCountryCode() : session.countryCode);
            json.put("timezone", session.timeZoneOffset);
            json.put("timezoneName", session.timeZoneName);
            json.put("sdkVersion", session.sdkVersion);
            json.put("sdkPlatform", AppConfig.INSTANCE.sdkPlatform);
            json.put("MCC", session.mobileCountryCode);
            json.put("MNC", session.mobileNetworkCode);
            // The root check result is sent under the key jailbroken.
            json.put("jailbroken", AppConfig.isRooted());

            finalResult.put("sessionData", json);
        } catch (JSONException ignored) {
            // On failure the object built so far is returned; if the error came before sessionData
            // was added, the body holds only the app key.
            LOG.log(" cannot format configuration to json", LogLevel.Error);
        }

        return finalResult;
    }

}

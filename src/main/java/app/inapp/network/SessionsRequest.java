/*
 * Uploads a batch of sessions and their logs in one POST. The body carries app, device and SDK
 * identifiers, the time of building, and a sessions array. sessionsToJson builds that array by
 * calling sessionToJson for each session, which in turn calls logsToJson on that session's active
 * logs.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics;
import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.session.log.LogDetails;
import app.session.log.LogEvent;
import app.session.log.Session;
import app.webview.Utils;

import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionsRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(SessionsRequest.class);

    public SessionsRequest(Environment apiContext, List<Session> sessions, URL url) {
        super(apiContext, HttpMethod.POST, url, new RequestBody(buildBody(sessions)));
    }


    // region Factory
    private static JSONObject buildBody(List<Session> sessions) {
        JSONObject finalResult = new JSONObject();
        // Sessions are converted before the try block; JSON errors are handled per session and per
        // log, so such an error does not drop the rest of the batch.
        JSONArray sessionArray = sessionsToJson(sessions);
        try {
            finalResult.put("FAID", AppConfig.getAppKey());
            finalResult.put("deviceId", AppConfig.getDeviceId());
            finalResult.put("sdkPlatform", AppConfig.INSTANCE.sdkPlatform);
            finalResult.put("sdkVersion", FollowAnalytics.logger.SDKVersion);
            // requestDate is the moment the body is built, not the time of any session.
            finalResult.put("requestDate", Utils.formatIso8601(new Date()));
            finalResult.put("packageName", AppConfig.getPackageName());
            finalResult.put("sessions", sessionArray);
        } catch (JSONException e) {
            LOG.logWithException("Cannot write JSON for Subdomain request", e);
        }

        return finalResult;
    }

    // region logs
    public static JSONArray logsToJson(List<LogEvent> logs) {
        JSONArray result = new JSONArray();
        // Each log becomes one object; if a put fails, the object is still added with the fields
        // set before the failure.
        for (LogEvent log : logs) {
            JSONObject json = new JSONObject();
            try {
                json.put("logDate", Utils.formatIso8601(log.date));
                // The type is sent as its enum ordinal, so reordering that enum changes the
                // numbers sent.
                json.put("logType", log.logType.ordinal());
                json.put("logUserId", log.userId);
                // When the details print as {}, logDetails gets null, which org.json's put treats
                // as removing the key.
                LogDetails details = log.details;
                // empty details are left out, a single unnamed value is sent without its wrapper
                json.put("logDetails", !"{}".equals(details.json.toString()) ? details.isDefaultOnly() ? details.json.get("") : details.json : null);
                json.put("logName", log.name);
            } catch (JSONException e) {
                log.logger.logWithException("Cannot of JSON of FALog", e);
            }
            result.put(json);
        }
        return result;
    }


    public static JSONObject sessionToJson(Session session) {
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", session.sessionId);
            // Only the session's active logs are sent.
            JSONArray jsonLogs = logsToJson(session.getActiveLogs());
            json.put("logs", jsonLogs);
        } catch (JSONException e) {
            LOG.logWithException("Cannot of JSON of FASession", e);
        }
        return json;
    }

    public static JSONArray sessionsToJson(List<Session> sessions) {
        JSONArray result = new JSONArray();
        // The array keeps the order of the input list.
        for (Session log : sessions) {
            result.put(sessionToJson(log));
        }
        return result;
    }
    // endregion
    // endregion

}

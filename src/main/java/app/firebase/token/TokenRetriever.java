/*
 * Holds the current push token and posts it to the notification endpoint through the uploader's
 * request sender, together with the environment type and the push-authorized flag. The boolean
 * "success" field in the server's JSON body decides the result. A null response, a null body or an
 * unreadable field all count as failure.
 */
package app.firebase.token;

import android.content.Context;
import android.util.Log;

import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.config2.UrlManager;
import app.diagnostics.Logger;
import app.inapp.network.CampaignResponse;
import app.inapp.network.HeapDumpUploader;
import app.inapp.network.PushTokenRequest;

import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRetriever {
    public final Context context;
    public final HeapDumpUploader client;
    public final Logger logger = new Logger(TokenRetriever.class);
    public String token;
    public Date tokenDate;
    /**
     * Set from AppConfig in the constructor and sent as the enabled flag of each token request.
     */
    public boolean tokenRetrievingEnabled;

    public TokenRetriever(Context context, HeapDumpUploader client) {
        this.context = context;
        this.client = client;
        this.tokenRetrievingEnabled = AppConfig.isPushAuthorized();
        Log.d(TokenRetriever.class.getName(), "firebaseTokenRetrievingEnabled : true");
    }

    /**
     * A null argument reuses the stored token. Returns false without any request when no token
     * exists at all. tokenDate is the time the server answered "success" true for the current
     * token, and null after a refusal, so the pending-action run sends the token again.
     */
    public boolean sendTokenToServer(String t) {
        try {
            if (t != null) {
                this.token = t;
            }
            String str = this.token;
            boolean success = false;
            if (str == null) {
                return false;
            }
            HeapDumpUploader client = this.client;
            boolean enabled = this.tokenRetrievingEnabled;
            Environment configuration = client.environmentType;
            UrlManager urlManager = client.config;
            URL url;
            // The URL manager is locked while the URL is built, so the build does not interleave
            // with other code that synchronizes on the same manager.
            synchronized (urlManager) {
                url = urlManager.buildUrl("/api/notification");
            }
            PushTokenRequest request = new PushTokenRequest(configuration, str, enabled, url);
            // The cast expects the sender to return a JSON response for this request, whose body
            // is then read as a JSONObject.
            CampaignResponse response = (CampaignResponse.JsonResponse) client.requestSender.sendRequest(request);
            if (response != null) {
                JSONObject result = (JSONObject) response.body;
                if (result != null) {
                    try {
                        // getBoolean throws when the key is missing or not convertible to a
                        // boolean; that is logged, and success stays false.
                        success = result.getBoolean("success");
                    } catch (JSONException e) {
                        HeapDumpUploader.log.error("Cannot read JSON result for Notification token", e);
                    }
                }
            }
            this.tokenDate = success ? new Date() : null;
            return success;
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions from the request, reaches the caller
            // unchanged instead of becoming a false result.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

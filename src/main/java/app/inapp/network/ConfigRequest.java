/*
 * Builds a GET for configuration that puts the app key, package name and the caller's known
 * version in the query string and sends "Android" as the User-Agent.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigRequest extends CampaignRequest {

    public ConfigRequest(Environment apiContext, String userVersion, URL url) {
        super(HttpMethod.GET, buildConfigUrl(url, userVersion), createHeaders(apiContext), null);
    }

    // region Factory

    private static URL buildConfigUrl(URL url, String userVersion) {
        // Returns null if the joined text is not a valid URL; the failure is only printed.
        URL newUrl = null;
        try {
            // Values are joined as they are, without URL encoding; for example, version 3 ends the
            // query with &if_modified_since_version=3.
            newUrl = new URL(url + "?" +
                    "FAID" + "=" + AppConfig.getAppKey() + "&" +
                    "bundleId" + "=" + AppConfig.getPackageName() + "&" +
                    "if_modified_since_version" + "=" + userVersion);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    private static RequestHeaders createHeaders(Environment apiContext) {
        RequestHeaders headers = new RequestHeaders(apiContext);
        headers.userAgent = "Android";
        return headers;
    }
    // endregion

}

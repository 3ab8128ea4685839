/*
 * Builds a GET to the heap dump endpoint that identifies the app and the device in the query and
 * adds a date only when one is given.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.webview.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class HeapDumpRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(HeapDumpRequest.class);

    public HeapDumpRequest(Environment apiContext, URL url, Date date) {
        super(apiContext, HttpMethod.GET, buildUrl(url, date), null);
    }

    // region Factory

    private static URL buildUrl(URL url, Date date) {
        URL newUrl;

        try {
            String urlString = url + "?" +
                    "FAID" + "=" + AppConfig.getAppKey() + "&" +
                    "sdkPlatform" + "=" + AppConfig.INSTANCE.sdkPlatform + "&" +
                    "bundleId" + "=" + AppConfig.getPackageName() + "&" +
                    "deviceId" + "=" + AppConfig.getDeviceId();

            // The date parameter is left out when the date is null or cannot be formatted, while
            // the chunk upload always appends it.
            if (date != null) {
                String strDate = Utils.formatIso8601(date);
                if (strDate != null) {
                    // Escaping '+' as %2B keeps a timezone offset from being read as a space.
                    strDate = strDate.replace("+", "%2B");
                    urlString += "&date=" + strDate;
                }
            }

            newUrl = new URL(urlString);
        } catch (MalformedURLException ex) {
            LOG.logWithException("Unable to build HeapDump url", ex);
            // A URL that cannot be parsed gives null after logging.
            newUrl = null;
        }

        return newUrl;
    }
    //endregion

}

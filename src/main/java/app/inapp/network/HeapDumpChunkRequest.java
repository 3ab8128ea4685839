/*
 * Uploads one heap dump file with PUT as an octet stream. The file itself goes in the body. The
 * query string identifies the app and the device and carries the date, the given checksum and the
 * file's name.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.webview.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class HeapDumpChunkRequest extends CampaignRequest {

    public static final Logger LOG = new Logger(HeapDumpChunkRequest.class);

    public HeapDumpChunkRequest(Environment apiContext, URL url, Date date, String checksum, File heapDumpFile) {
        super(HttpMethod.PUT, buildUrl(url, date, checksum, heapDumpFile), createHeaders(apiContext), new RequestBody(heapDumpFile));
    }

    // region Factory

    private static RequestHeaders createHeaders(Environment apiContext) {
        RequestHeaders headers = new RequestHeaders(apiContext);
        headers.contentType = "application/octet-stream";
        return headers;
    }

    private static URL buildUrl(URL url, Date date, String checksum, File heapDumpFile) {
        // The file must be non-null, because its name is read before any request object exists.
        String filename = heapDumpFile.getName();
        URL newUrl;

        try {
            // Any '+' in the formatted date is escaped as %2B; left as is, a query string would
            // decode it as a space.
            String strDate = Utils.formatIso8601(date);
            if (strDate != null) {
                strDate = strDate.replace("+", "%2B");
            }
            // The checksum and the file name are appended without encoding.
            String urlString = url + "?" +
                    "FAID" + "=" + AppConfig.getAppKey() + "&" +
                    "sdkPlatform" + "=" + AppConfig.INSTANCE.sdkPlatform + "&" +
                    "bundleId" + "=" + AppConfig.getPackageName() + "&" +
                    "deviceId" + "=" + AppConfig.getDeviceId() + "&" +
                    "date" + "=" + strDate + "&" +
                    "checksum" + "=" + checksum + "&" +
                    "filename" + "=" + filename;

            newUrl = new URL(urlString);
        } catch (MalformedURLException ex) {
            LOG.logWithException("Unable to build HeapDumpChunk url", ex);
            // On failure the logged error leaves the request with a null URL.
            newUrl = null;
        }
        return newUrl;
    }

    //endregion

}

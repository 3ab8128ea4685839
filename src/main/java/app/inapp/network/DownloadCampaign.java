/*
 * Builds GET requests for campaign content. The outer class targets the campaign URL it is given.
 * The nested callback targets one HTML template's URL and keeps that template, so a response can
 * be tied back to it. Both add the same eight query parameters: app, package, device, locale,
 * screen density, API version, SDK version and platform.
 */
package app.inapp.network;

import ads.model.element.HtmlCampaign;
import app.analytics.FollowAnalytics;
import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;
import app.diagnostics.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class DownloadCampaign extends CampaignRequest {

    public static final Logger LOG = new Logger(DownloadCampaign.class);

    public DownloadCampaign(Environment apiContext, URL url) {
        super(apiContext, HttpMethod.GET, buildUrl(url), null);
    }

    // region Factory

    private static URL buildUrl(URL url) {
        // Returns null, after logging, when the joined string is not a valid URL.
        URL newUrl = null;
        try {
            // The parameters follow a '?', so a base URL that already has a query would end up
            // with a second '?'.
            newUrl = new URL(url + "?" +
                    "FAID" + "=" + AppConfig.getAppKey() + "&" +
                    "bundleId" + "=" + AppConfig.getPackageName() + "&" +
                    "deviceId" + "=" + AppConfig.getDeviceId() + "&" +
                    "lang" + "=" + AppConfig.getIdiomLocale() + "&" +
                    "dpi" + "=" + AppConfig.getDensityBucket() + "&" +
                    "inapp_api_version" + "=" + AppConfig.INSTANCE.campaignAPIVersion + "&" +
                    "sdkVersion" + "=" + FollowAnalytics.logger.SDKVersion + "&" +
                    "sdkPlatform" + "=" + AppConfig.INSTANCE.sdkPlatform
            );
        } catch (MalformedURLException ex) {
            LOG.logWithException("Impossible to build Campaign url...", ex);
        }
        return newUrl;
    }

    public static class DownloadCallback extends CampaignRequest {

        /**
         * The template must be non-null, because its url string is read before the superclass
         * constructor runs.
         */
        public DownloadCallback(Environment apiContext, HtmlCampaign template) {
            super(apiContext, HttpMethod.GET, buildTemplateUrl(template.url), null);
            // Kept for whoever handles the response; two callbacks with the same URL still compare
            // equal even when their templates differ.
            this.template = template;
        }

        public HtmlCampaign template;

        // region Factory

        private static URL buildTemplateUrl(String url) {
            URL newUrl = null;
            try {
                // The template string is first parsed as a URL on its own, so an invalid template
                // address is caught here too and gives null.
                newUrl = new URL(new URL(url) + "?" +
                        "FAID" + "=" + AppConfig.getAppKey() + "&" +
                        "bundleId" + "=" + AppConfig.getPackageName() + "&" +
                        "deviceId" + "=" + AppConfig.getDeviceId() + "&" +
                        "lang" + "=" + AppConfig.getIdiomLocale() + "&" +
                        "dpi" + "=" + AppConfig.getDensityBucket() + "&" +
                        "inapp_api_version" + "=" + AppConfig.INSTANCE.campaignAPIVersion + "&" +
                        "sdkVersion" + "=" + FollowAnalytics.logger.SDKVersion + "&" +
                        "sdkPlatform" + "=" + AppConfig.INSTANCE.sdkPlatform
                );
            } catch (MalformedURLException ex) {
                LOG.logWithException("Impossible to build InApp Template url.", ex);
            }
            return newUrl;
        }
        // endregion

    }
}

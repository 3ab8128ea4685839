/*
 * POSTs a JSON body that holds only the app key, under "FAID", with default headers.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.config2.AppConfig;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FaidRequest extends CampaignRequest {

    public FaidRequest(Environment apiContext, URL url) {
        super(apiContext, HttpMethod.POST, url, new RequestBody(buildBody()));
    }

    // region Factory

    private static JSONObject buildBody() {
        JSONObject faidContent = new JSONObject();
        try {
            faidContent.put("FAID", AppConfig.getAppKey());
        } catch (JSONException ignored) {

        }
        // A JSON failure is ignored, and the empty object is sent.
        return faidContent;
    }
    // endregion

}

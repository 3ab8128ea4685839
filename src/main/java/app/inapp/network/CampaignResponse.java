/*
 * Pairs an HTTP status code with a response body; the nested subclasses only narrow the body to a
 * JSON object or a file when it is built.
 */
package app.inapp.network;

import java.io.File;

import org.json.JSONObject;

public class CampaignResponse {

    public int code;
    public Object body;

    public CampaignResponse() {
        // A default response carries code -1 and no body.
        code = -1;
        body = null;
    }

    public CampaignResponse(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public static class JsonResponse extends CampaignResponse {
        public JsonResponse(int code, JSONObject body) {
            super(code, body);
        }
    }

    public static class FileResponse extends CampaignResponse {
        public FileResponse(int code, File body) {
            super(code, body);
        }
    }
}

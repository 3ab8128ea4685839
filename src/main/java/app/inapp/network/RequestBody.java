/*
 * Holds either a JSON object or a file; each constructor sets one and leaves the other null.
 */
package app.inapp.network;

import java.io.File;

import org.json.JSONObject;

public class RequestBody {

    public JSONObject json;
    public File file;

    public RequestBody(JSONObject json) {
        this.json = json;
    }

    public RequestBody(File file) {
        this.file = file;
    }

}

/*
 * Collects the header values for a request and turns them into a map of header name to value.
 * Accept: application/json is always included; the other headers are added only when their value
 * is non-empty.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;

import java.util.HashMap;

public class RequestHeaders {

    public String apiContext;
    public String userAgent;
    public String contentType;

    public RequestHeaders(Environment apiContext) {
        // The environment must be non-null; only its value string is stored.
        this.apiContext = apiContext.value;
        this.userAgent = null;
        this.contentType = null;
    }

    public HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");

        // An empty environment value leaves out the apicontext header.
        if(!apiContext.isEmpty()) {
            headers.put("apicontext", apiContext);
        }

        if(userAgent != null && !userAgent.isEmpty()) {
            headers.put("User-Agent", userAgent);
        }

        if(contentType != null && !contentType.isEmpty()) {
            headers.put("Content-Type", contentType);
        }

        return headers;
    }

}

/*
 * Holds the parts of one outgoing HTTP call: method, target URL, headers and body. Each request
 * subclass in this package fills these in through a constructor, using static helpers that run
 * before the superclass constructor. Two requests count as equal, and hash alike, when their text
 * descriptions match: the URL, followed by the JSON body for POST or the file for PUT.
 */
package app.inapp.network;

import app.analytics.FollowAnalytics.Environment;
import app.diagnostics.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class CampaignRequest {

    public final Logger logger;
    public HttpMethod method;
    public URL url;
    public RequestHeaders headers;
    public RequestBody body;
    /**
     * Public and left unset by both constructors; nothing in this class reads it.
     */
    public HttpURLConnection connection;

    /**
     * Builds default headers from the environment, with no user agent and no content type.
     */
    public CampaignRequest(Environment apiContext, HttpMethod method, URL url, RequestBody body) {
        logger = new Logger(this.getClass());
        this.method = method;
        this.url = url;
        this.headers = new RequestHeaders(apiContext);
        this.body = body;
    }

    /**
     * Takes headers the caller has already prepared, so a subclass can set a user agent or content
     * type first.
     */
    public CampaignRequest(HttpMethod method, URL url, RequestHeaders headers, RequestBody body) {
        logger = new Logger(this.getClass());
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public boolean equals(Object object) {

        if (object == this) {
            return true;
        }
        if (!(object instanceof CampaignRequest)) {
            return false;
        }

        CampaignRequest campaignRequest = (CampaignRequest) object;

        // Comparison goes only through toString, so headers never take part; two GETs to the same
        // URL are equal.
        String description1 = this.toString();
        String description2 = campaignRequest.toString();

        return description1.equals(description2);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder description = new StringBuilder();

        // A GET is described by its URL alone; a POST to a URL with body {"FAID":"k"} is described
        // by the URL text followed directly by that JSON.
        description.append(url);

        if (this.method.equals(HttpMethod.POST)) {
            description.append(this.body.json);
        }

        if (this.method.equals(HttpMethod.PUT)) {
            description.append(this.body.file);
        }

        return description.toString();
    }
}

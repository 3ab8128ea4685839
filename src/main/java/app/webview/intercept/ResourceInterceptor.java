package app.webview.intercept;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import webview.intercept.WebResourceInterceptor;

/**
 * Fetches the original resource with the request's headers and hands back the body rewritten by
 * the behaviour. A request the behaviour skips, or a failed fetch, gives null so that the WebView
 * loads the resource itself.
 */
public final class ResourceInterceptor implements WebResourceInterceptor {
    /**
     * One client shared by all instances, so its connection pool and threads are reused.
     */
    public static final OkHttpClient client = new OkHttpClient();
    public final Behaviour behaviour;

    public ResourceInterceptor(Behaviour behaviour) {
        this.behaviour = behaviour;
    }

    @Override
    public WebResourceResponse intercept(WebResourceRequest request) {
        if (!behaviour.shouldIntercept(request)) {
            return null;
        }
        // The request goes out as GET whatever method the page used.
        Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            // header() replaces any earlier value of the same name.
            builder.header(header.getKey(), header.getValue());
        }
        // execute() blocks the calling thread. try-with-resources closes the response.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Any answer outside 2xx falls back to the WebView's own load.
            if (!response.isSuccessful()) {
                return null;
            }
            // string() reads the whole body into memory.
            String body = behaviour.rewrite(response.body().string());
            // Every answer is labelled text/css in UTF-8, whatever type the server sent.
            return new WebResourceResponse("text/css", "UTF-8",
                    new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            return null;
        }
    }
}

package app.state;

import java.util.List;

import webview.intercept.WebResourceInterceptor;

/**
 * Contract for a growable list of web resource interceptors.
 */
public interface InterceptorList {
    void add(WebResourceInterceptor interceptor);

    void addAll(List<? extends WebResourceInterceptor> interceptors);

    List<WebResourceInterceptor> getItems();
}

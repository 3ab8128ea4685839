/*
 * Collects web resource interceptors for one section in insertion order, with single and bulk
 * adds.
 */
package app.state;

import java.util.ArrayList;
import java.util.List;

import webview.intercept.WebResourceInterceptor;

public final class InterceptorListImpl implements InterceptorList {

    public final List<WebResourceInterceptor> interceptors
            = new ArrayList<WebResourceInterceptor>();

    @Override
    public void add(WebResourceInterceptor interceptor) {
        this.interceptors.add(interceptor);
    }

    @Override
    public void addAll(List<? extends WebResourceInterceptor> interceptors) {
        this.interceptors.addAll(interceptors);
    }

    @Override
    public List<WebResourceInterceptor> getItems() {
        return interceptors;
    }
}

/*
 * Hands out one interceptor list per section id, creating it on first request and keeping the same
 * instance until clear.
 */
package app.state;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InterceptorRegistryImpl implements InterceptorRegistry {

    public final Map<Integer, InterceptorListImpl> interceptorLists = new LinkedHashMap<Integer, InterceptorListImpl>();

    @Override
    public void clear() {
        interceptorLists.clear();
    }

    @Override
    public InterceptorList getInterceptors(int sectionId) {
        // A new id gets an empty list; repeated calls with that id return the same list, so adds
        // made through it persist.
        if (!interceptorLists.containsKey(sectionId)) {
            interceptorLists.put(sectionId, new InterceptorListImpl());
        }

        return interceptorLists.get(sectionId);
    }
}

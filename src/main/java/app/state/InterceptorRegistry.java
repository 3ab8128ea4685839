package app.state;

/**
 * Contract for per-section interceptor lists that can be cleared together.
 */
public interface InterceptorRegistry {
    void clear();

    InterceptorList getInterceptors(int sectionId);
}

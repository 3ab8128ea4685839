package session.data;

/**
 * File download delegate: receives the downloads a page starts.
 */
public interface LoginFormMatcher {
    boolean matches(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}

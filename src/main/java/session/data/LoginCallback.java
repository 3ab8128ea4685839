package session.data;

/**
 * Offers a URL to the other sections before this one handles it; true when one took it.
 */
public interface LoginCallback {
    /**
     * Returning false leaves the URL to this section.
     */
    boolean handleUrl(String url);
}

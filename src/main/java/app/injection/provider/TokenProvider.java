/*
 * Contract for any source that returns a token string on request.
 */
package app.injection.provider;

public interface TokenProvider {

    String getToken();
}

/*
 * Lists the three HTTP verbs the requests use; the base request's toString checks for POST and
 * PUT.
 */
package app.inapp.network;

public enum HttpMethod {

    GET, POST, PUT

}

/*
 * Listener for the start, finish and error events of a page load.
 */
package app.webview.bridge.callback;

public interface PageEventListener {

    void onStart();

    void onFinish();

    void onError();
}

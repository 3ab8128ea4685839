/*
 * Tracks connectivity and tells the session manager to restart pending actions when a network
 * comes back, or to cancel them when none is left. The session manager arrives through the config
 * listener, so events before the first config update change only connected.
 */
package app.pending;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.main.AnalyticsKt;
import app.prefs.ConfigListener;
import app.webview.Utils;
import app.config2.SdkComponents;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback implements ConfigListener {

    public boolean connected;
    public SessionManager listener;
    public Context context;

    public NetworkMonitor(Context context) {
        super();
        this.context = context;
        // Starts from the current network state, so a network reported as already available does
        // not count as a reconnect.
        connected = Utils.isNetworkAvailable(context);

        AnalyticsKt.notifyConfigListener(this);
    }

    @Override
    public void onConfigUpdated(SdkComponents components) {
        listener = components.sessionManager;
    }

    @Override
    public void onAvailable(Network network) {
        // Only a change from disconnected restarts actions; another network appearing while
        // already connected does not.
        if (!connected && null != listener) {
            listener.restartPendingActions();
        }
        connected = true;
    }

    @Override
    public void onLost(Network network) {
        // Only treat the loss as a disconnect when no other network is available
        if (!Utils.isNetworkAvailable(context)) {
            // Reached only when no network is available after the loss.
            connected = false;
            if (null != listener) {
                listener.cancelPendingActions();
            }
        }
    }
}

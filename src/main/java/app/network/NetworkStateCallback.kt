/*
 * Shows or hides the activity's serviceInstance fragment as network changes arrive: an available
 * network dismisses it if visible, and a lost network shows it under the tag NoConnectionDialog
 * when a recheck finds no connected network.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import com.mivario.Acac.MainActivity

class NetworkStateCallback(val activity: MainActivity) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        Log.d("MainActivity", "ConnectivityManager onAvailable $network")

        if (activity.serviceInstance.isVisible) {
            (activity.serviceInstance).dismiss()
        }
    }

    override fun onLost(network: Network) {
        Log.d("MainActivity", "ConnectivityManager onLost $network")

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // A null active network counts as disconnected.
        val isConnected = activeNetwork?.isConnectedOrConnecting == true

        // The isAdded check keeps an already added fragment from being shown a second time.
        if(!isConnected && !activity.serviceInstance.isAdded) {
            (activity.serviceInstance).show(activity.supportFragmentManager, "NoConnectionDialog")
        }
    }
}

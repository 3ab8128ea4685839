/*
 * Checks MainActivity's no-connection dialog by playing a network loss on the shadow
 * ConnectivityManager. loseTheNetwork clears the active network, calls onLost on each registered
 * NetworkStateCallback and idles the main looper so posted work runs. The dialog is then looked up
 * by its fragment tag. The first test checks the try-again button with and without a network; the
 * second checks a stopped activity and a recreated one.
 */
package app.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.clubautomation.atlantic.coast.R;
import com.mivario.Acac.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The no-connection screen follows the network callbacks MainActivity registers (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateCallbackTest {

    @Test
    public void losingTheNetworkShowsTheNoConnectionScreenUntilItIsBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        loseTheNetwork(connectivity);
        // The cast and getDialog assume the loss added a NoConnectionDialog fragment; if none was
        // added, the test fails with a null pointer rather than an assertion.
        DialogFragment screen = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoConnectionDialog");
        assertTrue(screen.getDialog().isShowing());

        // "Try again" keeps the screen while there is still no network, and closes it once there is one.
        screen.getDialog().findViewById(R.id.no_connection_try_gain).performClick();
        // Idling runs the work the click posts before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getDialog().isShowing());
        // A connected Wi-Fi network lets the next try succeed, after which the fragment is no
        // longer added.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.getDialog().findViewById(R.id.no_connection_try_gain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isAdded());
    }

    /** Only the activity in front acts on a loss: not once it is stopped, nor after it is created again (issue 23). */
    @Test
    public void aStoppedOrRecreatedActivityIgnoresTheLossAndTheOneInFrontShowsTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The state is saved after stop, and the loss that follows must leave no dialog fragment
        // on the stopped activity.
        controller.pause().stop().saveInstanceState(new Bundle());
        loseTheNetwork(connectivity);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("NoConnectionDialog"));

        // After recreate, controller.get() returns the new activity, and the loss must show the
        // dialog there.
        controller.restart().resume().recreate();
        loseTheNetwork(connectivity);
        DialogFragment screen = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("NoConnectionDialog");
        assertTrue(screen.getDialog().isShowing());
    }

    private static void loseTheNetwork(ConnectivityManager connectivity) {
        // The active network is cleared before the callbacks run, so any check they make finds no
        // network. Only NetworkStateCallback instances are told of the loss.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (callback instanceof NetworkStateCallback) {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

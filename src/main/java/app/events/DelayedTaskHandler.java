package app.events;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Main thread handler keeping delayed tasks by key.
 */
public class DelayedTaskHandler extends Handler {

    /* Delayed actions */
    public final Map<String, Runnable> pendingTasks = new HashMap<>();

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whatever thread builds the
     * handler.
     */
    public DelayedTaskHandler(){
        super(Looper.getMainLooper());
    }

}

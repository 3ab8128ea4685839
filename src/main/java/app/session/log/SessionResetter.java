package app.session.log;

/**
 * Clears the user id under the tracker's lock, then starts a new session.
 */
public class SessionResetter implements Runnable {
    public final EventTracker manager;

    public SessionResetter(EventTracker manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager) {
            manager.userId = null;
        }
        manager.startSession();
    }
}

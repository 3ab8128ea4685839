package app.session.log;

/**
 * Sets the user id under the tracker's lock, then starts a new session outside that lock.
 */
public class SessionStarter implements Runnable {
    public final EventTracker manager;
    public final String userId;

    public SessionStarter(EventTracker manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void run() {
        synchronized (manager) {
            manager.userId = userId;
        }
        manager.startSession();
    }
}

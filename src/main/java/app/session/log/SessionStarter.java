package app.session.log;

/**
 * Sets the session id under the tracker's lock, then starts a new session outside that lock.
 */
public class SessionStarter implements Runnable {
    public final EventTracker manager;
    public final String sessionId;

    public SessionStarter(EventTracker manager, String sessionId) {
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        synchronized (manager) {
            manager.sessionId = sessionId;
        }
        manager.startSession();
    }
}

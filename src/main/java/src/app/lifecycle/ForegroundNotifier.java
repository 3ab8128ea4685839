package app.lifecycle;

import android.content.SharedPreferences;

import app.config2.AppConfig;
import app.config2.SessionHolder;
import app.session.log.EventTracker;
import app.session.log.LogEvent;
import app.session.log.Session;

/**
 * Turns raw foreground and background signals into one notification per real change of state.
 */
public abstract class ForegroundNotifier {
    public boolean inForeground;
    public final ForegroundListener listener;

    public ForegroundNotifier(ForegroundListener listener2) {
        this.listener = listener2;
    }

    public void onForegroundChanged(boolean inForeground2) {
        // Repeated reports of the same state are dropped, so the tracker and the observer hear
        // only real transitions.
        if (this.inForeground != inForeground2) {
            this.inForeground = inForeground2;
            // The listener must be a SessionHolder.ForegroundCallback; any other implementation
            // fails here with ClassCastException.
            SessionHolder holder = ((SessionHolder.ForegroundCallback) this.listener).owner;
            EventTracker tracker = holder.eventTracker;
            LogEvent.Type type = LogEvent.Type.AUTOMATIC;
            if (tracker.foreground != inForeground2) {
                tracker.foreground = inForeground2;
                if (inForeground2) {
                    // Background time and last session id are cleared and persisted before the
                    // session is refreshed.
                    tracker.lastSessionId = null;
                    tracker.backgroundTime = null;
                    tracker.saveState();
                    tracker.updateSession();
                    if (tracker.currentSession != null) {
                        tracker.sessionTimer.setActive(true);
                    } else {
                        // first foreground without a session counts as an app launch
                        AppConfig config = AppConfig.INSTANCE;
                        // A missing key counts as 0, so the first launch stores 1.
                        int launchCount = config.preferences.getInt("app_launch_count", 0) + 1;
                        SharedPreferences.Editor editor = config.preferences.edit();
                        editor.putInt("app_launch_count", launchCount);
                        editor.apply();
                    }
                    tracker.logEvent(type, "FALogNameEnterForeground");
                } else {
                    tracker.logEvent(type, "FALogNameEnterBackground");
                    // Recorded after the background event is logged. Together with lastSessionId
                    // it is saved before the session end is scheduled after sessionTimeout.
                    tracker.backgroundTime = System.currentTimeMillis();
                    Session session = tracker.currentSession;
                    tracker.lastSessionId = session != null ? Long.valueOf(session.id) : null;
                    tracker.saveState();
                    tracker.scheduleSessionEnd(tracker.sessionTimeout);
                }
            }
            // Runs on every change of this notifier's state, even when the tracker was already in
            // that state.
            holder.stateObserver.notifyChanged();
        }
    }

    public interface ForegroundListener {
    }
}

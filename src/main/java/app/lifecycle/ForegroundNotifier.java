package app.lifecycle;

import android.content.SharedPreferences;

import app.config2.AppConfig;
import app.config2.SdkComponents;
import app.session.log.EventTracker;
import app.session.log.LogEvent;
import app.session.log.Session;

/**
 * Turns raw foreground and background signals into one notification per real change of state.
 */
public abstract class ForegroundNotifier {
    public boolean inForeground;
    public final ForegroundListener listener;

    public ForegroundNotifier(ForegroundListener listener) {
        this.listener = listener;
    }

    public void onForegroundChanged(boolean inForeground) {
        // Repeated reports of the same state are dropped, so the tracker and the observer hear
        // only real transitions.
        if (this.inForeground != inForeground) {
            this.inForeground = inForeground;
            // The listener must be a SdkComponents.ForegroundCallback; any other implementation
            // fails here with ClassCastException.
            SdkComponents holder = ((SdkComponents.ForegroundCallback) this.listener).owner;
            EventTracker tracker = holder.eventTracker;
            LogEvent.Origin type = LogEvent.Origin.AUTOMATIC;
            if (tracker.foreground != inForeground) {
                tracker.foreground = inForeground;
                if (inForeground) {
                    // Background time and last session id are cleared and persisted before the
                    // session is refreshed.
                    tracker.passedInBackgroundLocalSessionId = null;
                    tracker.passedInBackgroundAtMillis = null;
                    tracker.persistBackgroundState();
                    tracker.updateSession();
                    if (tracker.currentSession != null) {
                        tracker.cancelEndSessionAlarm();
                    } else {
                        // first foreground without a session counts as an app launch
                        AppConfig config = AppConfig.INSTANCE;
                        // A missing key counts as 0, so the first launch stores 1.
                        int launchCount = config.prefs.getInt("app_launch_count", 0) + 1;
                        SharedPreferences.Editor editor = config.prefs.edit();
                        editor.putInt("app_launch_count", launchCount);
                        editor.apply();
                    }
                    tracker.logNow(type, "FALogNameEnterForeground");
                } else {
                    tracker.logNow(type, "FALogNameEnterBackground");
                    // Recorded after the background event is logged. Together with lastSessionId
                    // it is saved before the session end is scheduled after maxBackgroundSeconds.
                    tracker.passedInBackgroundAtMillis = System.currentTimeMillis();
                    Session session = tracker.currentSession;
                    tracker.passedInBackgroundLocalSessionId = session != null ? Long.valueOf(session.sessionLocalId) : null;
                    tracker.persistBackgroundState();
                    tracker.scheduleEndSession(tracker.maxBackgroundSeconds);
                }
            }
            // Runs on every change of this notifier's state, even when the tracker was already in
            // that state: an in-app campaign held back in background is tried again.
            holder.campaignReporter.displayNext();
        }
    }

    public interface ForegroundListener {
    }
}

/*
 * Counts started activities through application lifecycle callbacks to detect when the app enters
 * or leaves the foreground. Each transition is reported through the inherited onForegroundChanged.
 * A resume while at least one activity is started reports foreground. A stop that brings the count
 * to zero reports background.
 */
package app.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.diagnostics.Logger;

@TargetApi(14)
public class ActivityTracker extends ForegroundNotifier implements Application.ActivityLifecycleCallbacks {
    public static final Logger logger = new Logger(ActivityTracker.class);
    public final Context context;
    /**
     * Activities between onActivityStarted and onActivityStopped; never decremented below zero.
     */
    public int startedActivityCount = 0;

    public ActivityTracker(Context context, ForegroundListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        logger.debug("onActivityCreated(" + activity + ") : " + this.startedActivityCount);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.startedActivityCount++;
        logger.debug("onActivityStarted(" + activity + ") : " + this.startedActivityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Foreground is signalled on resume rather than on start, so it is reported only once an
        // activity is actually resumed.
        if (this.startedActivityCount >= 1) {
            onForegroundChanged(true);
        }
        logger.debug("onActivityResumed(" + activity + ") : " + this.startedActivityCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logger.debug("onActivityPaused(" + activity + ") : " + this.startedActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int i = this.startedActivityCount;
        // The guard keeps the count at zero when a stop arrives without a matching start.
        if (i > 0) {
            this.startedActivityCount = i - 1;
        }
        logger.debug("onActivityStopped(" + activity + ") : " + this.startedActivityCount);
        // When switching activities, the next one starts before the previous one stops, so the
        // count stays above zero and no background is reported.
        if (this.startedActivityCount == 0) {
            onForegroundChanged(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logger.debug("onActivityDestroyed(" + activity + ") : " + this.startedActivityCount);
    }
}

/*
 * Activity that, when created, passes itself as a ConfigListener to notifyConfigListener and, if
 * that reports success, marks the campaign reporter as displaying. On destroy it clears that mark
 * and stops the reporter. The sdkInitialized flag set in onCreate guards both steps, so
 * campaignReporter is touched only when the flag is true, and the create and destroy steps stay
 * paired.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.prefs.ConfigListener;
import app.config2.SdkComponents;
import app.main.AnalyticsKt;
import app.pending.CampaignReporter;
import app.session.log.EventTracker;
import app.storage.db.Repository;

public class InitActivity extends Activity implements ConfigListener {

    public CampaignReporter campaignReporter;
    public Repository storage;
    public boolean sdkInitialized;
    public boolean resumed;
    public EventTracker eventTracker;

    /**
     * Must be called before onCreate when the SDK is initialized, because onCreate dereferences
     * campaignReporter.
     */
    @Override
    public void onConfigUpdated(SdkComponents components) {
        this.campaignReporter = components.campaignReporter;
        this.storage = components.repository;

        this.eventTracker = components.eventTracker;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request code 100 closes the activity; results for other codes leave it
        // open.
        if (requestCode == 100) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, and its result decides whether campaignReporter is used
        // here and again in onDestroy.
        sdkInitialized = AnalyticsKt.notifyConfigListener(this);
        if (!sdkInitialized) {
            Log.d(this.getClass().getName(), "FollowAnalytics SDK not initialized...");
        } else {
            campaignReporter.isDisplaying.set(true);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sdkInitialized) {
            // This undoes the flag set in onCreate under the same sdkInitialized check, and it
            // does so before the reporter is stopped.
            campaignReporter.isDisplaying.set(false);
            campaignReporter.stop();
        }
    }
}

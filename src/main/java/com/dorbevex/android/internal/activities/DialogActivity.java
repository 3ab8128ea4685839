package com.dorbevex.android.internal.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import ads.model.element.Campaign;
import ads.model.element.ClassicCampaign;
import ads.model.element.EvaluationCampaign;
import app.activity.InitActivity;
import app.diagnostics.Logger;
import app.inapp.ui.ButtonsDialogView;
import app.inapp.ui.ConfirmDialogView;
import app.inapp.ui.EvaluationDialogView;
import app.session.log.EventTracker;

/**
 * Shows a classic or evaluation campaign in a dialog. DialogTask starts it with the campaign's
 * row id in EXTRA_CAMPAIGN_DATABASE_ID.
 */
public class DialogActivity extends InitActivity
{

    public static final Logger LOG = new Logger(DialogActivity.class);

    /**
     * States of the second step of an evaluation campaign
     */
    public enum EvaluationState
    {
        POSITIVE,
        NEGATIVE
    }

    /**
     * Campaign shown
     */
    public Campaign campaign;
    /**
     * Tracker the dialogs log their actions to
     */
    public EventTracker tracker;
    /**
     * True once a campaign button was pressed: the button logged the dismissal itself
     */
    public boolean buttonPressed;
    /**
     * Dialog currently shown
     */
    public Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Leaves before storage or the tracker is used; onDestroy checks the same flag before
        // logging.
        if (!this.sdkInitialized)
        {
            finish();
            return;
        }
        tracker = eventTracker;
        // A missing extra is read as -1.
        campaign = storage.getCampaign(getIntent().getLongExtra("EXTRA_CAMPAIGN_DATABASE_ID", -1));
        if (campaign == null)
        {
            LOG.debug("Cannot retrieve the campaign of the dialog");
            finish();
            return;
        }
        // Logs only on the first creation, so a recreated activity does not count the display
        // twice.
        if (savedInstanceState == null)
        {
            tracker.logInAppDisplayed(campaign.identifier);
        }
        if (campaign instanceof ClassicCampaign)
        {
            show(new ButtonsDialogView(this, (ClassicCampaign) campaign));
        }
        else if (campaign instanceof EvaluationCampaign)
        {
            show(new ConfirmDialogView(this, (EvaluationCampaign) campaign));
        }
        else
        {
            // A campaign of another type gets no dialog. onDestroy still logs it as dismissed,
            // because no button was pressed.
            finish();
        }
    }

    /**
     * Second step of an evaluation campaign
     */
    public void showEvaluationStep(EvaluationCampaign campaign, EvaluationState state)
    {
        show(new EvaluationDialogView(this, campaign, state));
    }

    /**
     * Shows the view in a new dialog without a title and keeps it in the dialog field so onDestroy
     * can close it.
     */
    private void show(View view)
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back or a touch outside closes the campaign; dismiss() alone (next step) does not.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void finish()
    {
        super.finish();
        // No exit animation, so only the dialog appears to close.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy()
    {
        if (dialog != null && dialog.isShowing())
        {
            // Dismissing before the activity is destroyed keeps the dialog window from outliving
            // it.
            dialog.dismiss();
        }
        // Uses the same guards as onCreate: an early finish() left the tracker or the campaign
        // unset. A pressed button has already logged its own outcome.
        if (sdkInitialized && campaign != null && !buttonPressed)
        {
            tracker.logInAppDismissed(campaign.identifier);
        }
        super.onDestroy();
    }
}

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
    public enum b
    {
        POSITIVE,
        NEGATIVE
    }

    /**
     * Campaign shown
     */
    public Campaign k;
    /**
     * Tracker the dialogs log their actions to
     */
    public EventTracker g;
    /**
     * True once a campaign button was pressed: the button logged the dismissal itself
     */
    public boolean n;
    /**
     * Dialog currently shown
     */
    public Dialog l;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!this.sdkInitialized)
        {
            finish();
            return;
        }
        g = eventTracker;
        k = storage.getCampaign(getIntent().getLongExtra("EXTRA_CAMPAIGN_DATABASE_ID", -1));
        if (k == null)
        {
            LOG.debug("Cannot retrieve the campaign of the dialog");
            finish();
            return;
        }
        if (savedInstanceState == null)
        {
            g.logInAppDisplayed(k.identifier);
        }
        if (k instanceof ClassicCampaign)
        {
            show(new ButtonsDialogView(this, (ClassicCampaign) k));
        }
        else if (k instanceof EvaluationCampaign)
        {
            show(new ConfirmDialogView(this, (EvaluationCampaign) k));
        }
        else
        {
            finish();
        }
    }

    /**
     * Second step of an evaluation campaign
     */
    public void e(EvaluationCampaign campaign, b state)
    {
        show(new EvaluationDialogView(this, campaign, state));
    }

    private void show(View view)
    {
        l = new Dialog(this);
        l.requestWindowFeature(Window.FEATURE_NO_TITLE);
        l.setContentView(view);
        // Back or a touch outside closes the campaign; dismiss() alone (next step) does not.
        l.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
        l.show();
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy()
    {
        if (l != null && l.isShowing())
        {
            l.dismiss();
        }
        if (sdkInitialized && k != null && !n)
        {
            g.logInAppDismissed(k.identifier);
        }
        super.onDestroy();
    }
}

/*
 * Builds the first screen of an evaluation campaign from the in_app_dialog layout, filling it with
 * the campaign's global title, text and button labels. The refuse button finishes the activity
 * without logging. The other two buttons each dismiss the dialog, log which one was pressed
 * against the campaign identifier, then ask the activity to show the matching next step. That next
 * screen is built by EvaluationDialogView.
 */
package app.inapp.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.clubautomation.atlantic.coast.R;
import com.dorbevex.android.internal.activities.DialogActivity;

import ads.model.element.EvaluationCampaign;
import app.session.log.LogEvent;

/**
 * First step of an evaluation campaign. Three stacked buttons let the user refuse, or move on to
 * the NEGATIVE or POSITIVE state through showEvaluationStep.
 */
public class ConfirmDialogView extends LinearLayout {

    public ConfirmDialogView(final DialogActivity activity, final EvaluationCampaign campaign ) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.in_app_dialog, this, true);

        TextView tvTitle = (AppCompatTextView) findViewById(R.id.dialog_title);

        tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvTitle.setText(campaign.globalTitle);

        TextView tvText = (AppCompatTextView) findViewById(R.id.content_view);
        tvText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.layout_button_containter);

        tvText.setText(campaign.globalContents);

        // Always vertical, since all three button slots are used here.
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        // The slots map from bottom to top: button3 refuses, button2 takes the negative label,
        // button1 the positive one.
        Button refuseButton = (Button) findViewById(R.id.button3);
        refuseButton.setVisibility(View.VISIBLE);
        refuseButton.setText(campaign.globalDismissButton);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        Button reviewButton = (Button) findViewById(R.id.button2);
        reviewButton.setVisibility(View.VISIBLE);
        reviewButton.setText(campaign.globalNegativeButton);
        // The press is recorded with the campaign identifier as its value, so the two answers can
        // be counted per campaign.
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the press logged before the next state is shown.
                activity.dialog.dismiss();
                activity.tracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameInAppEvaluationNegPressed", campaign.identifier);
                activity.showEvaluationStep(campaign, DialogActivity.EvaluationState.NEGATIVE);
            }
        });

        Button rateButton = (Button) findViewById(R.id.button1);
        rateButton.setVisibility(View.VISIBLE);
        rateButton.setText(campaign.globalPositiveButton);
        // Same sequence as the negative button, but it logs the positive event and moves to the
        // POSITIVE state.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dialog.dismiss();
                activity.tracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameInAppEvaluationPosPressed", campaign.identifier);
                activity.showEvaluationStep(campaign, DialogActivity.EvaluationState.POSITIVE);
            }
        });

    }
}

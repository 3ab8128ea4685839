/*
 * Builds the second evaluation screen from the in_app_dialog layout, choosing its texts and
 * buttons by the state picked on the confirm screen. The POSITIVE state offers a dismiss button
 * and a rate button that logs the press and opens the app's store page. The NEGATIVE state offers
 * only a dismiss button. Any other state leaves the layout with no text set and no buttons made
 * visible.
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

import app.webview.InAppWebView;
import ads.model.element.EvaluationCampaign;
import app.session.log.LogEvent;
import app.analytics.FollowAnalytics.LogLevel;

public class EvaluationDialogView extends LinearLayout {

    public EvaluationDialogView(final DialogActivity activity, final EvaluationCampaign campaign, final DialogActivity.EvaluationState viewState) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.in_app_dialog, this, true);

        TextView tvTitle = (AppCompatTextView) findViewById(R.id.dialog_title);
        TextView tvText = (AppCompatTextView) findViewById(R.id.content_view);

        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.layout_button_containter);
        // Horizontal in every state, since at most two buttons appear side by side.
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        if (viewState.equals(DialogActivity.EvaluationState.POSITIVE)) {
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setText(campaign.positiveTitle);

            tvText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tvText.setText(campaign.positiveContents);

            // button1 is the dismiss button in both states and finishes the activity without
            // logging.
            final Button btn1 = (Button) findViewById(R.id.button1);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(campaign.positiveDismiss);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });

            final Button btn2 = (Button) findViewById(R.id.button2);
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(campaign.positiveRate);
            // The press is logged before the store opens, so it counts even when opening fails.
            // The activity finishes only on that failure; after a successful open it stays in
            // place.
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.tracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameInAppEvaluationRatePressed", campaign.identifier);
                    if (!InAppWebView.openAppStore(activity)) {
                        DialogActivity.LOG.log("Couldn't open the App page on the Store", LogLevel.Error);
                        activity.finish();
                    }
                }
            });

        } else if (viewState.equals(DialogActivity.EvaluationState.NEGATIVE)) {

            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setText(campaign.negativeTitle);

            tvText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tvText.setText(campaign.negativeContents);

            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

            final Button btn1 = (Button) findViewById(R.id.button1);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(campaign.negativeDismiss);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });

        }
    }
}

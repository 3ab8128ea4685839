/*
 * Builds the in-app dialog body for a classic campaign from the in_app_dialog layout: a title, a
 * text, a dismiss button and up to two campaign buttons. Each campaign button logs the press with
 * the campaign and button identifiers, marks the activity as pressed, then runs its action. When
 * that action does not report success, the hosting activity is finished, so the dialog closes.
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
import ads.model.element.ClassicCampaign;
import ads.model.element.button.AdButton;
import app.session.log.LogEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtonsDialogView extends LinearLayout {

    public ButtonsDialogView(final DialogActivity activity, final ClassicCampaign campaign) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.in_app_dialog, this, true);

        TextView tvTitle = (AppCompatTextView) findViewById(R.id.dialog_title);

        tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvTitle.setText(campaign.title);

        TextView tvText = (AppCompatTextView) findViewById(R.id.content_view);
        tvText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.layout_button_containter);

        tvText.setText(campaign.contents);

        List<AdButton> buttons = campaign.buttons;

        int nbButtons = buttons.size();

        // Zero or one campaign button keeps the row horizontal; two or more stack the buttons
        // vertically.
        if (nbButtons <= 1) {
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
        }

        // button1 always serves as the dismiss button and closes the activity without logging
        // anything.
        Button btnDismiss = (Button) findViewById(R.id.button1);
        btnDismiss.setVisibility(View.VISIBLE);
        btnDismiss.setText(campaign.dismissButton);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Only button2 and button3 can take campaign buttons, in list order.
        List<Button> buttonsList = new ArrayList<Button>();
        buttonsList.add((Button) findViewById(R.id.button2));
        buttonsList.add((Button) findViewById(R.id.button3));

        // The count is capped at the two slots: with three campaign buttons, only the first two
        // are shown and the third is ignored.
        for (int i = 0; i < Math.min(nbButtons, 2); i++) {
            Button button = buttonsList.get(i);
            button.setVisibility(View.VISIBLE);
            final AdButton adButton = buttons.get(i);
            button.setText(buttons.get(i).text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Initial capacity 1, since a single detail entry is stored.
                    HashMap<String, String> details = new HashMap<>(1);
                    // The detail is keyed by the campaign's id, and the value is the pressed button's id.
                    details.put(activity.campaign.identifier, adButton.identifier);
                    activity.tracker.logWithMap(LogEvent.Origin.AUTOMATIC, "FALogNameInAppDismissed", details);
                    // Set before the action runs, so it is true even when the action fails and the
                    // activity finishes.
                    activity.buttonPressed = true;
                    boolean result;
                    // For URL and RATE_APP, a successful open keeps the activity running; a failed
                    // open, or any other action, sets result false.
                    switch (adButton.action) {
                        case URL:
                            result = InAppWebView.openUrl(activity, adButton.url);
                            break;
                        case RATE_APP:
                            result = InAppWebView.openAppStore(activity);
                            break;
                        case PARAMETERS:
                            // onEventTracked runs, and then the activity is finished because result
                            // stays false.
                            result = false;
                            adButton.owner.onEventTracked(activity, adButton.text, adButton.parameters);
                            break;
                        default:
                            result = false;
                    }
                    // Any false result ends the dialog here, including the PARAMETERS case after
                    // its callback.
                    if (!result) {
                        activity.finish();
                    }
                }
            });

        }
    }
}

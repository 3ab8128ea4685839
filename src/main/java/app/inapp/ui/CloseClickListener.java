/*
 * Handles a click on a campaign's close button by asking that campaign view's host to close it.
 */
package app.inapp.ui;

import android.app.Activity;
import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final CampaignView campaignView;

    public CloseClickListener(CampaignView campaignView) {
        this.campaignView = campaignView;
    }

    @Override
    public void onClick(View view) {
        // The close only happens when the view's context is an Activity; otherwise the click does
        // nothing.
        if ((this.campaignView.getContext() instanceof Activity)) {
            this.campaignView.getCurrentCampaignAdapter().close();
        }
    }
}

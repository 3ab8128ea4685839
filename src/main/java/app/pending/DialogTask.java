/*
 * Runs when a dialog campaign's delay has passed. It re-reads the campaign and starts
 * DialogActivity unless the campaign is canceled, then saves its state to the repository.
 * CampaignReporter creates it, registers it in pendingTasks and posts it.
 */
package app.pending;

import android.content.Context;
import android.content.Intent;

import ads.model.element.Campaign;
import com.dorbevex.android.internal.activities.DialogActivity;

public class DialogTask implements Runnable {

    public final CampaignReporter manager;
    public final String campaignId;

    public DialogTask(CampaignReporter manager, String campaignId) {
        this.manager = manager;
        this.campaignId = campaignId;
    }

    @Override
    public void run() {
        // Removed first so the reporter's cancel path no longer finds a runnable that has already
        // started.
        manager.delayedHandler.pendingTasks.remove(campaignId);
        // Read again instead of using a copy kept from scheduling, so a cancellation saved during
        // the delay is seen; a campaign gone from the repository leads to no action.
        Campaign campaign = manager.findCampaign(campaignId);

        if (campaign != null) {
            if (!campaign.canceled) {
                long databaseId = campaign.databaseId;
                Context context = manager.context;
                DialogActivity.LOG.debug("Dialog Activity #getIntent   " + databaseId);
                Intent intent = new Intent(context, DialogActivity.class);
                // The activity receives the database id, not the campaign identifier.
                intent.putExtra("EXTRA_CAMPAIGN_DATABASE_ID", databaseId);
                CampaignReporter.addNewTaskFlag(context, intent);
                manager.context.startActivity(intent);
            }

            // This runs even for a canceled campaign. When it repeats every time, triggered is cleared
            // and saved; otherwise the campaign is marked viewed.
            if (campaign.repeatsEveryTime()) {
                campaign.triggered = false;
                manager.campaignRepository.updateCampaignState(campaign);
            } else {
                manager.campaignRepository.markViewed(campaign);
            }
        }
    }
}

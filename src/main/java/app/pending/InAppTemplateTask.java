/*
 * Delayed task that opens InAppTemplateActivity for a popup or fullscreen template campaign, then
 * clears its triggered flag or marks it viewed, like the dialog task.
 */
package app.pending;

import android.content.Context;
import android.content.Intent;

import ads.model.element.Campaign;
import ads.model.element.HtmlCampaign;
import app.util.text.TextHelper;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;

public class InAppTemplateTask implements Runnable {

    public final CampaignReporter manager;
    public final HtmlCampaign campaign;

    public InAppTemplateTask(CampaignReporter manager, HtmlCampaign campaign) {
        this.manager = manager;
        this.campaign = campaign;
    }

    @Override
    public void run() {
        // Removed first so a later repeat's cancel does not try to remove a task that has already
        // run.
        manager.delayedHandler.pendingTasks.remove(campaign.identifier);
        // The campaign held by the task supplies the identifier and the log text; the canceled
        // flag and state come from this fresh repository read.
        Campaign current = manager.findCampaign(campaign.identifier);

        if (current != null) {
            if (!current.canceled) {
                CampaignReporter.LOG.debug(TextHelper.newBuilderFrom("Launching InAppTemplateActivity for campaign ").append(campaign).toString());
                Context context = manager.context;
                Intent intent = new Intent(context, InAppTemplateActivity.class);
                // Passed under the same key the reporter's message bundle uses.
                intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaign.identifier);
                CampaignReporter.addNewTaskFlag(context, intent);
                context.startActivity(intent);
            }

            if (current.repeatsEveryTime()) {
                current.triggered = false;
                manager.campaignRepository.updateCampaignState(current);
            } else {
                manager.campaignRepository.markViewed(current);
            }
        }
    }
}

/*
 * Delayed task for URL campaigns. A non-fullscreen IN_APP_URL campaign is sent as a broadcast
 * carrying its url, label and params. Any other case starts an activity, first through a
 * package-scoped implicit action and, if no activity matches it, through InAppUrlActivity
 * directly. Afterwards the campaign's triggered flag is cleared or it is marked viewed, as in the
 * other tasks.
 */
package app.pending;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ads.model.element.Campaign;
import ads.model.element.UrlAdElement;
import app.util.text.TextHelper;
import com.dorbevex.android.internal.activities.InAppUrlActivity;

public class InAppUrlTask implements Runnable {

    public final CampaignReporter manager;
    public final UrlAdElement campaign;

    public InAppUrlTask(CampaignReporter manager, UrlAdElement campaign) {
        this.manager = manager;
        this.campaign = campaign;
    }

    @Override
    public void run() {
        // Removed first so a later repeat's cancel path does not find a task that has already run.
        manager.delayedHandler.pendingTasks.remove(campaign.identifier);
        Campaign current = manager.findCampaign(campaign.identifier);

        if (current != null) {
            if (!current.canceled) {
                // The type is checked before the cast, so the cast happens only for IN_APP_URL
                // campaigns; fullscreen ones and other types take the activity path.
                if (current.type == Campaign.CampaignType.IN_APP_URL && !((UrlAdElement) current).fullscreen) {
                    UrlAdElement element = (UrlAdElement) current;
                    Intent intent = new Intent("BROADCAST_RICH_CAMPAIGN_DATA");
                    // setAction replaces the action given to the constructor, so for a package p
                    // the broadcast goes out as p.BROADCAST_RICH_CAMPAIGNS_ACTION.
                    intent.setAction(manager.context.getPackageName() + ".BROADCAST_RICH_CAMPAIGNS_ACTION");
                    intent.putExtra("EXTRA_FA_URL", element.url);
                    intent.putExtra("EXTRA_FA_TITLE", element.label);
                    intent.putExtra("EXTRA_FA_CUSTOM_PARAMS", element.params);
                    CampaignReporter.addNewTaskFlag(manager.context, intent);
                    manager.context.sendBroadcast(intent);
                    CampaignReporter.LOG.debug("Broadcast sent");
                } else {
                    CampaignReporter.LOG.debug(TextHelper.newBuilderFrom("Launching InAppUrlActivity for campaign ").append(campaign).toString());
                    Context context = manager.context;
                    // For a package p the action is p.RICH_CAMPAIGN_VIEW, which an activity in the
                    // host app can declare in its intent filter.
                    String action = context.getPackageName() + ".RICH_CAMPAIGN_VIEW";
                    Intent intent = new Intent(action);
                    intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaign.identifier);
                    CampaignReporter.addNewTaskFlag(context, intent);
                    // resolveActivity returns null when no activity matches the action; the log
                    // below then prints a manifest entry that would match.
                    ComponentName component = intent.resolveActivity(manager.context.getPackageManager());
                    CampaignReporter.LOG.debug("Component found for handling rich campaign: " + component);
                    if (component == null) {
                        CampaignReporter.LOG.debug("Unable to resolve handler for \n Please add the following configuration to AndroidManifest.xml : \n\n <activity android:name=\"com.dorbevex.android.internal.activities.InAppUrlActivity\"\n            android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"\n            android:configChanges=\"keyboardHidden|orientation\">\n            <intent-filter>\n                <action android:name=\"%YOUR_APP_PACKAGE_NAME%.RICH_CAMPAIGN_VIEW\"/>\n                <category android:name=\"android.intent.category.BROWSABLE\" />\n                <category android:name=\"android.intent.category.DEFAULT\" />\n            </intent-filter>\n        </activity>\n Trying to use the default handler instead");
                        // The intent is replaced here, so the identifier and task flag are set
                        // again on the explicit intent.
                        intent = new Intent(manager.context, InAppUrlActivity.class);
                        intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaign.identifier);
                        CampaignReporter.addNewTaskFlag(manager.context, intent);
                    }
                    manager.context.startActivity(intent);
                }
            }

            // As in the other tasks, this runs even when the campaign was canceled.
            if (current.repeatsEveryTime()) {
                current.triggered = false;
                manager.campaignRepository.updateCampaignState(current);
            } else {
                manager.campaignRepository.markViewed(current);
            }
        }
    }
}

package app.events;

import android.content.ContentValues;
import android.location.Location;

import app.config2.AppConfig;
import ads.model.element.Campaign;
import campaign.rules.CampaignTrigger;
import campaign.rules.ConditionGroup;
import campaign.rules.TriggerCondition;
import app.diagnostics.Logger;
import app.session.log.LogEvent;
import app.storage.db.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves, memorizes and updates efficiently campaigns related events and actions.
 */
public class CampaignStore {

    public static final Logger log = new Logger(CampaignStore.class);

    /**
     * Filled only by refresh(), which empties and refills this same list, so the final reference
     * held here never changes.
     */
    public final List<Campaign> campaigns = new ArrayList<>();
    public final Repository storage;
    public int launchCount;

    /**
     * Retrieve campaigns which will be looked for associated events.
     *
     * @param storage DB access - used to retrieve campaigns and update associated trigger
     *                counts
     */
    public CampaignStore(Repository storage) {
        this.storage = storage;
        // Read once when the store is built; 0 when the preference has never been written.
        this.launchCount = AppConfig.INSTANCE.prefs.getInt("app_launch_count", 0);
    }

    /**
     * Retrieve all actions (CampaignTrigger) from campaigns.
     */
    public final List<CampaignTrigger> getActions() {
        // Unlike getEvents(), inactive campaigns are included. Campaigns without a trigger config,
        // and groups with null conditions, add nothing.
        List<CampaignTrigger> actions = new ArrayList<>();
        for (Campaign campaign : this.campaigns) {
            List<CampaignTrigger> actionsFromCampaign = new ArrayList<>();
            if (campaign.triggerConfig != null) {
                for (ConditionGroup conditionGroup : campaign.triggerConfig.conditionGroups) {
                    if (conditionGroup.conditions != null) {
                        actionsFromCampaign.addAll(conditionGroup.conditions);
                    }
                }
            }
            actions.addAll(actionsFromCampaign);
        }
        return actions;
    }

    /**
     * Retrieve all events linked to campaigns by looking on each campaign trigger. Inactive
     * campaigns are ignored.
     */
    public final List<TriggerCondition> getEvents() {
        List<TriggerCondition> events = new ArrayList<>();
        for (Campaign campaign : this.campaigns) {
            // if the campaign isn't active, continue
            if (!campaign.triggered) continue;
            // otherwise extract its event config
            List<TriggerCondition> eventsFromCampaign = null;
            // A missing trigger config or event group gives an empty list; a null events list is
            // skipped below.
            if (campaign.triggerConfig == null) {
                eventsFromCampaign = new ArrayList<>();
            } else if (campaign.triggerConfig.eventGroup == null) {
                eventsFromCampaign = new ArrayList<>();
            } else {
                eventsFromCampaign = campaign.triggerConfig.eventGroup.events;
            }
            if (eventsFromCampaign != null) events.addAll(eventsFromCampaign);
        }
        return events;
    }

    /**
     * Increments trigger count of matching action and persists in db.
     */
    public final void countTrigger(LogEvent event, CampaignTrigger trigger, Location location) {

        TriggerCondition condition = trigger.event;
        // Only a trigger whose event condition matches this event and location is counted. The
        // in-memory count is bumped first, then written to the event_conf row whose _id is
        // trigger.id.
        if (condition != null && condition.matches(event, location)) {
            // count exists : we increment trigger count in db
            trigger.count++;
            // Locks on the shared Repository so database writes made under the same lock do not
            // interleave.
            synchronized (storage) {
                ContentValues values = new ContentValues();
                values.put("count", trigger.count);
                String[] whereArgs = {String.valueOf(trigger.id)};
                storage.getDatabase().update("event_conf", values, "_id=?", whereArgs);
            }
        }

    }

    public final void markEventTriggered(LogEvent event, TriggerCondition triggerCondition,
                                         Location location) {

        // Once matched, unlessEventTriggered is set to true and stored in its column of
        // the events row; this method never sets it back to false.
        if (triggerCondition != null && triggerCondition.matches(event, location)) {
            triggerCondition.unlessEventTriggered = true;
            synchronized (storage) {
                ContentValues values = new ContentValues();
                values.put("unless_event_triggered", triggerCondition.unlessEventTriggered);
                String[] whereArgs = {String.valueOf(triggerCondition.id)};
                storage.getDatabase().update("events", values, "_id=?", whereArgs);
            }
        }

    }

    /**
     * Reload campaigns from the database
     */
    public synchronized void refresh() {

        // retrieve campaigns from db
        List<Campaign> campaigns = this.storage.getCampaigns(true);

        // clear old refs
        if ( !this.campaigns.isEmpty() ) this.campaigns.clear();

        // insert new refs
        this.campaigns.addAll(campaigns);

    }

}

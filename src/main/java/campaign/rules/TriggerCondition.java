/*
 * Describes one event a campaign waits for and decides whether a logged event satisfies it.
 * matches compares name and origin type (area entry and exit compare only details), then narrows
 * by the optional detail string, and finally lets a campaign's IsInArea location trigger decide
 * through nearby geofence ids.
 */
package campaign.rules;

import android.location.Location;
import android.text.TextUtils;

import ads.model.element.Campaign;

import app.session.log.LogEvent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerCondition {

  public LogEvent.Origin type;
  public String name;
  public String detailString;
  public String detailHash;
  public boolean isUnlessEvent;
  public boolean unlessEventTriggered;
  public Campaign campaign;
  public long id;

  /**
   * "type" and "name" are required, and getInt/getString throw JSONException if either is absent.
   * The two detail fields are optional. isUnlessEvent, unlessEventTriggered, campaign and id are
   * left unset.
   */
  public static TriggerCondition fromJson(JSONObject json) throws JSONException {
    TriggerCondition triggerCondition = new TriggerCondition();

    triggerCondition.type = LogEvent.Origin.fromOrdinal(json.getInt("type"));
    triggerCondition.name = json.getString("name");
    // optString yields "" for an absent key, and an empty detailString puts no detail filter on
    // matches.
    triggerCondition.detailString = json.optString("detail_string");
    triggerCondition.detailHash = json.optString("detail_hash");

    return triggerCondition;
  }

  public boolean matches(LogEvent event, Location lastLocation) {
    boolean matching = false;

    // Area events skip the type check: the result is whether the event's details equal
    // detailString ignoring case, so "zone7" matches "ZONE7".
    if (this.name.equalsIgnoreCase("EnterArea") && event.isUserEnteredArea()
            || this.name.equalsIgnoreCase("ExitArea") && "FALogNameUserExitedArea".equals(event.name)) {
      String campaignIdScope = event.details.toString();
      return campaignIdScope.equalsIgnoreCase(this.detailString);
    } else if (this.name.equalsIgnoreCase(event.name)) {
      if (this.type == event.logType) {
        matching = true; // Right name and type
      }
    }

    // Example: with detailString "gold", a same-named, same-type event whose details are "silver"
    // is rejected here.
    if (matching && !TextUtils.isEmpty(this.detailString)
            && !event.details.toString().equalsIgnoreCase(this.detailString)) {
      return false;
    }

    // The first IsInArea location trigger across the campaign's groups overrides the result: the
    // event counts only if that trigger's detailString is among the geofence ids near
    // lastLocation. With no such trigger, the name and type match stands.
    if (matching && this.campaign != null) {
      TriggerCondition geofence = null;

      CampaignRules triggerConfig = this.campaign.triggerConfig;
      if (triggerConfig != null) {
        for (ConditionGroup conditionGroup : triggerConfig.conditionGroups) {
          if (geofence == null) {
            for (CampaignTrigger trigger : conditionGroup.conditions) {
              // The first "IsInArea" location trigger wins
              if (geofence == null
                      && "location_event".equals(trigger.name)
                      && trigger.event != null
                      && "IsInArea".equals(trigger.event.name)) {
                geofence = trigger.event;
              }
            }
          }
        }
      }

      if (geofence != null) {
        boolean geofenceMatch;

        List<String> currentFences = this.campaign.getNearbyGeofenceIds(lastLocation, event);

        geofenceMatch = currentFences.contains(geofence.detailString);
        return geofenceMatch;
      }
    }

    return matching;
  }
}

/*
 * Holds the fields of a push notification and exposes them through the
 * FollowAnalytics.NotificationData getters without conversion. Each getter returns its field as
 * is, so nulls and the mutable customData map reach callers directly. Fields are public and filled
 * from outside. PushMessageStore reads isFiltered and isSilent to choose the filter label a stored
 * message gets.
 */
package app.push.model;

import app.analytics.FollowAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InboxMessage implements FollowAnalytics.NotificationData {
    public String body;
    public String campaignName;
    public String category;
    public JSONObject customJson;
    public String deepLinkUrl;
    public String id;
    public String sound;
    public String title;
    /**
     * Starts as an empty map, so getCustomData returns a non-null map unless the field is
     * reassigned.
     */
    public Map<String, String> customData = new HashMap();
    public String action;
    public boolean silent;
    public boolean filtered;
    /**
     * Defaults to 0 when never set.
     */
    public int priority;

    @Override
    public JSONObject getCustomJson() {
        return this.customJson;
    }

    @Override
    public String getAction() {
        return this.action;
    }

    @Override
    public Map<String, String> getCustomData() {
        return this.customData;
    }

    @Override
    public boolean isFiltered() {
        return this.filtered;
    }

    @Override
    public String getDeepLinkUrl() {
        return this.deepLinkUrl;
    }

    @Override
    public String getTitle() {
        return this.title;
    }


    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }


    @Override
    public String getCategory() {
        return this.category;
    }

    @Override
    public String getSound() {
        return this.sound;
    }

    @Override
    public boolean isSilent() {
        return this.silent;
    }

    @Override
    public String getCampaignName() {
        return this.campaignName;
    }
}

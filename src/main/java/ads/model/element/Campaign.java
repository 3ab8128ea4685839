/*
 * Turns server campaign JSON into typed campaign objects and evaluates their trigger rules.
 * parseCampaigns walks each entry of a keyed JSON object and hands its contents to createCampaign,
 * which picks a subclass from the entry's type string and fills that subclass's own fields.
 * parseCampaigns then fills the shared fields: dates, delay and an optional CampaignRules tree of
 * condition groups, geofencing areas and unless-events. evaluateTriggers later folds those rules
 * into one boolean, using getNearbyGeofenceIds for location conditions. Subclasses extend
 * toPayload and the parcel format, writing the four base fields first so the Parcel constructor
 * here can read them back in the same order.
 */
package ads.model.element;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import ads.model.element.button.AdButton;
import ads.model.element.display.DisplayOption;
import app.analytics.FollowAnalytics.LogLevel;
import app.diagnostics.Logger;
import app.inapp.network.CampaignFileCache;
import app.inapp.network.InboxJsonConverter;
import app.push.model.InboxMessage;
import app.push.model.PushListener;
import app.session.log.LogEvent;
import app.storage.db.Repository;
import app.util.text.TextHelper;
import app.webview.InAppEventHandler;
import app.webview.Utils;
import campaign.rules.CampaignRules;
import campaign.rules.CampaignTrigger;
import campaign.rules.Comparison;
import campaign.rules.ConditionGroup;
import campaign.rules.ConditionSet;
import campaign.rules.LogicalOperator;
import campaign.rules.TagRule;
import campaign.rules.TriggerCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Campaign implements Parcelable, PushListener {

    public static final Logger logger = new Logger(Campaign.class);

    /**
     * Maps the server's type strings to a kind of campaign. The first four kinds accept a plain
     * alias and an automated_ prefixed alias; the last three accept a single alias.
     */
    public enum CampaignType {

        IN_APP_TEMPLATE("faiatemplate", "automated_faiatemplate"),
        CLASSIC("classic", "automated_classic"),
        IN_APP_URL("rich", "automated_rich"),
        EVALUATION("evaluation", "automated_evaluation"),
        LOCAL_NOTIFICATION("local_notif"),
        BANNER_VIEW("banner_view"),
        EMBEDDED_VIEW("embedded_view");

        public final String[] aliases;

        CampaignType(final String... aliases) {
            this.aliases = aliases;
        }

        /**
         * Case-insensitive test against every alias, so "AUTOMATED_RICH" matches IN_APP_URL; a
         * null type matches nothing because equalsIgnoreCase(null) is false.
         */
        public boolean matches(String type) {
            boolean isCorrect = false;
            for (String alias : this.aliases) {
                isCorrect = isCorrect || alias.equalsIgnoreCase(type);
            }
            return isCorrect;
        }
    }

    /**
     * Builds the subclass for one campaign, testing types in the order CLASSIC, EVALUATION,
     * IN_APP_URL, LOCAL_NOTIFICATION, IN_APP_TEMPLATE. BANNER_VIEW, EMBEDDED_VIEW and unknown
     * strings all reach the final branch, are logged and return null, which parseCampaigns drops.
     * Only identifier, type and the type-specific fields are set here; the caller fills the shared
     * fields.
     */
    public static Campaign createCampaign(String campaignId, String type, JSONObject contents, InAppEventHandler sdkMessageHandler) throws JSONException {

        final Campaign campaign;

        if (CampaignType.CLASSIC.matches(type)) {
            ClassicCampaign classicCampaign = new ClassicCampaign();
            campaign = classicCampaign;
            classicCampaign.type = CampaignType.CLASSIC;

            campaign.identifier = campaignId;
            // getString throws on a missing key, so a classic campaign without its title,
            // contents, dismiss label or buttons array fails the whole call with JSONException.
            classicCampaign.title = contents.getString("message_title");
            classicCampaign.contents = contents.getString("message_contents");
            classicCampaign.dismissButton = contents.getString("dismiss_btn");
            JSONArray buttonsJson = contents.getJSONArray("buttons");
            List<AdButton> buttons = new ArrayList<>();

            for (int i = 0; i < buttonsJson.length(); i++) {
                // A malformed button is logged and skipped so the rest still load; for example,
                // three entries with the second one broken yield two buttons.
                try {
                    AdButton btn = AdButton.fromJson(buttonsJson.getJSONObject(i), sdkMessageHandler);
                    buttons.add(btn);
                } catch (JSONException jex) {
                    AdButton.logger.log("Couldn't parse the button.", LogLevel.Error);
                }
            }

            classicCampaign.buttons = buttons;
        } else if (CampaignType.EVALUATION.matches(type)) {
            EvaluationCampaign evaluationCampaign = new EvaluationCampaign();
            campaign = evaluationCampaign;
            campaign.type = CampaignType.EVALUATION;

            campaign.identifier = campaignId;
            // Unlike the classic branch, missing evaluation texts never throw here, because
            // getStringOrEmpty logs the problem and yields an empty string.
            evaluationCampaign.globalTitle = EvaluationCampaign.getStringOrEmpty(contents, "global_title");
            evaluationCampaign.globalContents = EvaluationCampaign.getStringOrEmpty(contents, "global_contents");
            evaluationCampaign.globalPositiveButton = EvaluationCampaign.getStringOrEmpty(contents, "global_pos");
            evaluationCampaign.globalNegativeButton = EvaluationCampaign.getStringOrEmpty(contents, "global_neg");
            evaluationCampaign.globalDismissButton = EvaluationCampaign.getStringOrEmpty(contents, "global_dismiss");
            evaluationCampaign.negativeTitle = EvaluationCampaign.getStringOrEmpty(contents, "neg_title");
            evaluationCampaign.negativeContents = EvaluationCampaign.getStringOrEmpty(contents, "neg_contents");
            evaluationCampaign.negativeDismiss = EvaluationCampaign.getStringOrEmpty(contents, "neg_dismiss");
            evaluationCampaign.positiveTitle = EvaluationCampaign.getStringOrEmpty(contents, "pos_title");
            evaluationCampaign.positiveContents = EvaluationCampaign.getStringOrEmpty(contents, "pos_contents");
            evaluationCampaign.positiveRate = EvaluationCampaign.getStringOrEmpty(contents, "pos_rate");
            evaluationCampaign.positiveDismiss = EvaluationCampaign.getStringOrEmpty(contents, "pos_dismiss");
            evaluationCampaign.positiveRateUrl = EvaluationCampaign.getStringOrEmpty(contents, "pos_rate_url");

        } else if (CampaignType.IN_APP_URL.matches(type)) {
            UrlAdElement adCampaign = new UrlAdElement();
            campaign = adCampaign;

            // Empty contents yield a bare UrlAdElement with no identifier, type, url or options
            // set. Any other contents must carry the url and title keys, or getString throws.
            if(!contents.toString().equals("{}")){
                campaign.identifier = campaignId;
                campaign.type = CampaignType.IN_APP_URL;
                adCampaign.url = contents.getString("inapp_content_url");
                adCampaign.label = contents.getString("inapp_content_title");
                DisplayOption option = DisplayOption.fromSdkOptions(contents);
                // Fallback used when the contents hold no display options: zero sizes and a close
                // button that appears after 1.0.
                if (option == null) {
                    option = new DisplayOption();
                    option.sizeHorizontal = 0.0;
                    option.sizeVertical = 0.0;
                    option.closeButtonAppearTime = 1.0;
                    option.hasCloseButton = true;
                }
                adCampaign.displayOption = option;

                // Auto display defaults to true when hasValue reports no value for the key.
                if (InboxJsonConverter.hasValue(contents, "inapp_content_auto_display")) {
                    adCampaign.fullscreen = contents.getBoolean("inapp_content_auto_display");
                } else {
                    adCampaign.fullscreen = true;
                }

                final HashMap<String, String> inAppParameters = new HashMap<>();

                if (InboxJsonConverter.hasValue(contents, "inapp_parameters")) {
                    final JSONObject params = contents.getJSONObject("inapp_parameters");

                    if (params != null) {
                        Iterator<String> keys = params.keys();

                        while (keys.hasNext()) {
                            // A key whose value cannot be read as a string is logged and skipped,
                            // so the map holds only readable parameters.
                            try {
                                String key = keys.next();
                                inAppParameters.put(key, params.getString(key));
                            } catch (JSONException e) {
                                UrlAdElement.logger.logWithException("Cannot parse campaign inapp parameters", e);
                            }
                        }
                    }
                }

                adCampaign.params = inAppParameters;
            }

        } else if (CampaignType.LOCAL_NOTIFICATION.matches(type)) {
            final NativeAdElement nativeAdInfo = new NativeAdElement();
            campaign = nativeAdInfo;
            campaign.type = CampaignType.LOCAL_NOTIFICATION;
            campaign.identifier = campaignId;
            // The whole contents object is kept as its JSON text rather than parsed into fields.
            nativeAdInfo.nativeKey = contents.toString();
        } else if (CampaignType.IN_APP_TEMPLATE.matches(type)) {
            final HtmlCampaign htmlCmp = new HtmlCampaign();
            campaign = htmlCmp;
            campaign.identifier = campaignId;
            campaign.type = CampaignType.IN_APP_TEMPLATE;
            DisplayOption option = DisplayOption.fromSdkOptions(contents);
            // Falls back to a default DisplayOption, since HtmlCampaign.toPayload dereferences
            // option. optString with a null fallback leaves url null, not empty, when the key is
            // absent.
            htmlCmp.option = option != null ? option : new DisplayOption();
            htmlCmp.url = contents.optString("url", null);

        } else {
            logger.log("Unknown type : " + type, LogLevel.Error);
            campaign = null;
        }

        return campaign;
    }

    /**
     * Each top-level value must be an object with type and identifier, or the JSONException aborts
     * the whole parse and discards the campaigns already built. Entries without a contents object,
     * or with a type createCampaign does not handle, are skipped. The returned list follows the
     * JSON key iteration order.
     */
    public static List<Campaign> parseCampaigns(JSONObject json, InAppEventHandler sdkMessageHandler) throws JSONException {
        final List<Campaign> campaigns = new ArrayList<>();
        final Iterator<String> iterator = json.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject adJson = json.getJSONObject(key);

            final String type = adJson.getString("type");
            final String campaignId = adJson.getString("identifier");
            final JSONObject contents = adJson.optJSONObject("contents");
            Campaign campaign = null;
            if (contents != null) {
                campaign = createCampaign(campaignId, type, contents, sdkMessageHandler);
                if (campaign != null) {
                    // rawJson keeps the full entry, and toPayload passes it on as custom JSON.
                    campaign.rawJson = adJson;
                    campaign.name = adJson.getString("name");
                    // The instant strings, parsed by Utils.parseDate, take precedence over the
                    // numeric fields. The numeric fields hold seconds and are scaled to
                    // milliseconds, so start_date 60 becomes 60000 ms. If neither key is present,
                    // getLong throws.
                    campaign.startDate = adJson.has("start_instant") ?
                            Utils.parseDate(adJson.getString("start_instant")) :
                            new Date((adJson.getLong("start_date") * 1000L));
                    campaign.endDate = adJson.has("end_instant") ?
                            Utils.parseDate(adJson.getString("end_instant")) :
                            new Date((adJson.getLong("end_date") * 1000L));
                    // content keeps the contents as JSON text; this is the form written to a
                    // Parcel.
                    campaign.content = adJson.getJSONObject("contents").toString();
                    campaign.delay = adJson.optInt("delay", 0);
                    // triggers_conf switches on rule evaluation. When it is absent, triggerConfig
                    // stays null and evaluateTriggers returns false.
                    final boolean isMachineEnabled = InboxJsonConverter.hasValue(adJson, "triggers_conf");
                    if (isMachineEnabled) {
                        final JSONObject triggersJson = adJson.optJSONObject("triggers_conf");
                        final CampaignRules rules = new CampaignRules();
                        // every_time is required. boolean_logic is optional, and an absent one
                        // reaches fromValue as an empty string.
                        rules.everyTime = triggersJson.getBoolean("every_time");
                        rules.operator = LogicalOperator.fromValue(triggersJson.optString("boolean_logic"));

                        if (InboxJsonConverter.hasValue(triggersJson, "triggers")) {
                            final JSONArray groupsJson = triggersJson.getJSONArray("triggers");
                            final ArrayList<ConditionGroup> groups = new ArrayList<>();
                            for (int i = 0; i < groupsJson.length(); i++) {
                                final JSONObject groupJson = groupsJson.getJSONObject(i);
                                final ConditionGroup group = new ConditionGroup();
                                group.operator = LogicalOperator.fromValue(groupJson.optString("boolean_logic"));
                                if (InboxJsonConverter.hasValue(groupJson, "events_conf")) {
                                    final JSONArray conditionsJson = groupJson.getJSONArray("events_conf");
                                    final ArrayList<CampaignTrigger> triggers = new ArrayList<>();
                                    for (int j = 0; j < conditionsJson.length(); j++) {
                                        final JSONObject triggerJson = conditionsJson.getJSONObject(j);
                                        final CampaignTrigger trigger = new CampaignTrigger();
                                        trigger.name = triggerJson.optString("identifier");
                                        // Missing name and operator become empty strings, and a
                                        // missing threshold defaults to 1.
                                        trigger.threshold = triggerJson.optInt("threshold", 1);
                                        trigger.comparator = Comparison.fromSymbol(triggerJson.optString("operator"));
                                        final JSONObject eventJson = triggerJson.optJSONObject("event");
                                        if (eventJson != null) {
                                            trigger.event = TriggerCondition.fromJson(eventJson);
                                        }
                                        triggers.add(trigger);
                                    }
                                    group.conditions = triggers;
                                }
                                groups.add(group);
                            }
                            rules.conditionGroups = groups;
                        }

                        if (InboxJsonConverter.hasValue(triggersJson, "geofencing_areas")) {
                            final JSONArray areasJson = triggersJson.getJSONArray("geofencing_areas");
                            final ArrayList<TagRule> areas = new ArrayList<>();
                            for (int i = 0; i < areasJson.length(); i++) {
                                final JSONObject areaJson = areasJson.getJSONObject(i);
                                final TagRule area = new TagRule();
                                // Every area needs all four keys. radius is read as an int and
                                // later compared with a distance in metres.
                                area.name = areaJson.getString("area_id");
                                area.latitude = areaJson.getDouble("latitude");
                                area.longitude = areaJson.getDouble("longitude");
                                area.radius = areaJson.getInt("radius");
                                areas.add(area);
                            }
                            rules.areas = areas;
                        }

                        if (InboxJsonConverter.hasValue(triggersJson, "unless_events")) {
                            final JSONObject unlessJson = triggersJson.getJSONObject("unless_events");
                            final ConditionSet unlessEvents = new ConditionSet();
                            unlessEvents.operator = LogicalOperator.fromValue(unlessJson.optString("boolean_logic"));
                            // Once unless_events is present, its events array is required or the
                            // parse throws.
                            final JSONArray eventsJson = unlessJson.getJSONArray("events");
                            final ArrayList<TriggerCondition> events = new ArrayList<>();
                            for (int i = 0; i < eventsJson.length(); i++) {
                                final TriggerCondition event = TriggerCondition.fromJson(eventsJson.getJSONObject(i));
                                event.isUnlessEvent = true;
                                events.add(event);
                            }
                            unlessEvents.events = events;
                            rules.eventGroup = unlessEvents;
                        }

                        campaign.triggerConfig = rules;
                    }
                    // Set on every parsed campaign, and false without triggers_conf.
                    // deleteFromStorage uses it to decide whether the trigger data must also be
                    // removed.
                    campaign.hasTriggers = isMachineEnabled;
                }
            }
            if (campaign != null) {
                campaigns.add(campaign);
            }
        }

        return campaigns;
    }

    /**
     * Of these fields, only identifier, content, delay and type survive a Parcel round trip.
     * Dates, rules, raw JSON and the flags come back as defaults.
     */
    public long databaseId;
    public String identifier;
    public String name;
    public Date startDate;
    public Date endDate;
    public CampaignType type;
    public String content;
    public boolean viewed;
    public boolean triggered;
    public boolean canceled;
    public int delay;
    public CampaignRules triggerConfig;
    public JSONObject rawJson;
    public boolean hasTriggers;

    /**
     * Base inbox payload: the campaign name slot carries identifier, not name, and the raw entry
     * JSON goes in as custom JSON. Subclasses add their display fields on top.
     */
    public InboxMessage toPayload() {
        InboxMessage message = new InboxMessage();
        message.campaignName = identifier;
        message.customJson = rawJson;
        return message;
    }

    /**
     * Returns false for a null repository or when no row matched the identifier. The row delete
     * and the trigger-data cleanup run under the repository's monitor, so code locking the same
     * repository never sees one done without the other. File cleanup runs after the lock is
     * released.
     */
    public boolean deleteFromStorage(Repository repository) {
        boolean result = false;
        if (repository != null) {
            synchronized (repository) {
                final String id = String.valueOf(identifier);
                final int deleteCount = repository.getDatabase().delete("campaigns", "identifier=?", new String[]{id});
                result = deleteCount != 0;
                if (hasTriggers) {
                    repository.deleteCampaignData(this);
                }
            }
            // Cached template files are removed only when a row was actually deleted. A failed
            // file delete is only logged and does not change the returned result.
            if (result) {
                if (type.equals(CampaignType.IN_APP_TEMPLATE)) {
                    final File file = CampaignFileCache.getZipFile(identifier);
                    final File folder = CampaignFileCache.getCampaignDirectory(identifier);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        if(delete) {
                            CampaignFileCache.logger.debug(TextHelper.concatThreeToBuilder("Zip file for this identifier campaign ", identifier, " deleted.").toString());
                        } else {
                            CampaignFileCache.logger.debug(TextHelper.concatThreeToBuilder("Zip file for this identifier campaign ", identifier, " could not be deleted.").toString());
                        }
                    }
                    if (folder.exists()) {
                        boolean deleted = Utils.deleteRecursively(folder);
                        if(deleted) {
                            CampaignFileCache.logger.debug(TextHelper.concatThreeToBuilder("Folder with this identifier campaign ", identifier, " deleted.").toString());
                        } else {
                            CampaignFileCache.logger.debug(TextHelper.concatThreeToBuilder("Folder with this identifier campaign ", identifier, " could not be deleted.").toString());
                        }
                    }
                }
                logger.debug(TextHelper.newBuilderFrom("Campaign ")
                        .append(identifier)
                        .append(" deleted. No longer on going.")
                        .toString());
            }
        }
        return result;
    }

    /**
     * Returns the names of areas whose centre lies strictly within radius metres of location, and
     * only when the event reports that the user entered an area; otherwise the list is empty. A
     * null location returns at once; otherwise triggerConfig must be non-null. With radius 100, a
     * distance of 99.5 m includes the area and 100 m does not.
     */
    public List<String> getNearbyGeofenceIds(Location location, LogEvent event) {

        final List<String> ids = new ArrayList<>();

        if (location == null) {
            return ids;
        }
        final List<TagRule> areas = triggerConfig.areas;

        if (areas != null) {
            for (TagRule area : areas) {

                // The provider string is only a label; this Location exists just so distanceTo can
                // be called.
                final Location l1 = new Location("CampaignGeofencingArea");
                l1.setLatitude(area.latitude);
                l1.setLongitude(area.longitude);

                final float distance = location.distanceTo(l1);

                if (event.isUserEnteredArea()) {
                    if (distance < area.radius) {
                        ids.add(area.name);
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Two-level fold: each group's trigger results are combined with the group's operator, and the
     * group results with the top-level operator. Either operator defaults to OR when unset, and
     * each fold starts from that operator's exclusive flag. Without a config or groups the result
     * is false. An empty group list returns the top-level seed, and a group with null conditions
     * contributes its own seed.
     */
    public boolean evaluateTriggers(Location location, LogEvent event, int launchCount) {

        final LogicalOperator campaignOperator = LogicalOperator.OR;
        final CampaignRules conf = triggerConfig;

        if (conf == null) {
            return false;
        }

        final List<ConditionGroup> groups = conf.conditionGroups;

        if (groups == null) {
            return false;
        }

        final LogicalOperator topLevelOperator = (conf.operator == null) ? campaignOperator : conf.operator;
        boolean topLevelResult = topLevelOperator.exclusive;
        // Nearby areas are computed once here and reused for every location condition below.
        final List<String> geoFenceAreas = getNearbyGeofenceIds(location, event);

        // Calculate 1st level
        for (ConditionGroup group : groups) {
            boolean secondLevelResult;
            LogicalOperator secondLevelLogic = (group.operator == null) ? campaignOperator : group.operator;
            secondLevelResult = secondLevelLogic.exclusive;

            final List<CampaignTrigger> triggers = group.conditions;

            if (triggers != null) {
                for (CampaignTrigger trigger : triggers) {
                    boolean evaluationResult;

                    // Launch-count triggers need an exact match: a threshold of 3 passes when
                    // launchCount is 3 and fails at 2 or 4.
                    if ("app_launch_count".equals(trigger.name)) {
                        evaluationResult = trigger.threshold == launchCount;
                    } else if ("location_event".equals(trigger.name) &&
                            trigger.event != null &&
                            "IsInArea".equals(trigger.event.name)) {
                        // Passes when the area named in the event detail is among the ids returned
                        // by getNearbyGeofenceIds.
                        String areaName = trigger.event.detailString;
                        evaluationResult = geoFenceAreas.contains(areaName);
                    } else {
                        // The non-strict comparators include equality: count 3 against threshold 3
                        // passes LESSER_THAN and GREATER_THAN but fails both strict forms. Any
                        // other comparator value means equality.
                        switch (trigger.comparator) {
                            case LESSER_THAN:
                                evaluationResult = trigger.count <= trigger.threshold;
                                break;
                            case GREATER_THAN:
                                evaluationResult = trigger.count >= trigger.threshold;
                                break;
                            case STRICT_LESSER_THAN:
                                evaluationResult = trigger.count < trigger.threshold;
                                break;
                            case STRICT_GREATER_THAN:
                                evaluationResult = trigger.count > trigger.threshold;
                                break;
                            default:
                                evaluationResult = trigger.count == trigger.threshold;
                                break;
                        }
                    }
                    secondLevelResult = secondLevelLogic.combine(secondLevelResult, evaluationResult);
                }
            }
            // Apply logic parent groups
            topLevelResult = topLevelOperator.combine(topLevelResult, secondLevelResult);
        }

        return topLevelResult;
    }

    /**
     * True only when a config exists and its rules repeat every time.
     */
    public boolean repeatsEveryTime() {
        boolean isOnlyTriggers = false;
        if (triggerConfig != null && triggerConfig.repeatsEveryTime()) {
            isOnlyTriggers = true;
        }
        return isOnlyTriggers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality and hashing use only identifier, so two campaigns with the same identifier are
     * equal whatever their type or content. identifier must be non-null, or these methods throw.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Campaign)) {
            return false;
        }

        Campaign campaign = (Campaign) o;

        return identifier.equals(campaign.identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return TextHelper.newBuilderFrom("Campaign{")
                .append("databaseId=").append(databaseId)
                .append(", identifier='").append(identifier).append('\'')
                .append(", name='").append(name).append('\'')
                .append(", startDate=").append(startDate)
                .append(", endDate=").append(endDate)
                .append(", type=").append(type)
                .append(", content='").append(content).append('\'')
                .append(", isViewed=").append(viewed).append('\'')
                .append(", isTriggered=").append(triggered).append('\'')
                .append(", isCanceled=").append(canceled).append('\'')
                .append(", delay=").append(delay).append('\'')
                .append('}').toString();
    }

    /**
     * Writes identifier, content, delay and the type name in the order the Parcel constructor
     * reads them back. type must be set, because name() is called on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.content);
        dest.writeInt(this.delay);
        dest.writeString(this.type.name());
    }

    public Campaign() {
    }

    /**
     * Reads the four base fields in writeToParcel's order; subclasses call this first and then
     * read their own fields. valueOf throws if the stored name matches no constant.
     */
    public Campaign(Parcel in) {
        this.identifier = in.readString();
        this.content = in.readString();
        this.delay = in.readInt();
        this.type = CampaignType.valueOf(in.readString());
    }
}

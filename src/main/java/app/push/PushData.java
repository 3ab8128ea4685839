/*
 * Reads a push notification JSON payload into flat fields and turns it into an inbox message.
 * parse checks that aps.other.FA is present before calling the constructor, which copies title,
 * alert, sound and category from aps, and identifier, attachment, deep link, badge delta and
 * key/value custom parameters from FA. Fields keep their defaults when a section is absent.
 * toNotification, getAttachment and isSilent then read the stored fields, with custom parameters
 * standing in for a blank attachment and deciding silence.
 */
package app.push;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.analytics.FollowAnalytics.LogLevel;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.inapp.network.InboxJsonConverter;
import app.push.model.InboxMessage;
import app.push.model.PushListener;

public class PushData implements PushListener
{
	public static final Logger log = new Logger(PushListener.class);

	public String identifier;
	public String title = "";
	public String message;
	public String sound;
	public String category = "";
	public int badge = 0;
	public boolean shouldForceDisplayWhenForeground;
	/**
	 * Starts empty so readers see an empty map when the payload has no c array; it is replaced
	 * wholesale, not merged, when one is present.
	 */
	public Map<String, String> customParams = new HashMap<>();
	public String deepLinkUrl;

	public JSONObject payload;
	public String attachment;

	/**
	 * Accepts any object and skips absent sections. optString yields an empty string for a missing
	 * key, so title, message, sound and category become "" rather than null when aps exists but
	 * lacks them.
	 */
	public PushData(JSONObject pPayload)
	{
		payload = pPayload;
		JSONObject apsSection = pPayload.optJSONObject("aps");
		if (apsSection != null) {
			title = apsSection.optString("title");
			message = apsSection.optString("alert");
			sound = apsSection.optString("sound");
			category = apsSection.optString("category");
			JSONObject jsonOther = apsSection.optJSONObject("other");
			if (jsonOther != null) {
				JSONObject jsonFA = jsonOther.optJSONObject("FA");
				if (jsonFA != null) {
					attachment = jsonFA.optString("attachment");
					JSONArray array = jsonFA.optJSONArray("c"); // custom values
					if (array != null) {
						Map<String, String> tempValues = new HashMap<>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.optJSONObject(i);
							// Entries that are not objects or fail the hasValue check for k or v
							// are dropped; a repeated k keeps the last value, e.g.
							// [{k:a,v:1},{k:a,v:2}] gives a=2.
							if ((item != null) && InboxJsonConverter.hasValue(item, "k") && InboxJsonConverter.hasValue(item, "v")) {
								tempValues.put(item.optString("k"), item.optString("v"));
							}
						}
						customParams = tempValues;
					}
					// has is checked first so a missing dlu gives null instead of optString's
					// empty string.
					deepLinkUrl = jsonFA.has("dlu") ? jsonFA.optString("dlu") : null;
					identifier = jsonFA.optString("i");
					// Badge stays 0 unless badge_delta is present.
					if (jsonFA.has("badge_delta")) {
						badge = jsonFA.optInt("badge_delta");
					}
				}
			}
			// Set whenever aps exists, whatever the FA contents.
			shouldForceDisplayWhenForeground = true;
		}
	}

	/**
	 * Returns null for null input, unparseable JSON, or a payload without aps.other.FA.
	 */
	public static PushData parse(String payload)
	{
		PushData pushData = null;

		if (payload != null) {
			try {
				JSONObject jsonPayload = new JSONObject(payload);
				boolean hasFaIdentifier = false;
				JSONObject apsSection = jsonPayload.optJSONObject("aps");
				if (apsSection != null) {
					JSONObject othersSection = apsSection.optJSONObject("other");
					if (othersSection != null) {
						JSONObject faSection = othersSection.optJSONObject("FA");
						// When FA exists, optString returns a non-null string (empty if i is
						// missing), so the presence of FA is what sets the flag.
						String identifier = faSection != null ? faSection.optString("i") : null;
						if (identifier != null) {
							hasFaIdentifier = true;
						}
					}
				}
				if (hasFaIdentifier) {
					pushData = new PushData(jsonPayload);
				}
			}
			catch (JSONException e) {
				// Malformed JSON is logged together with the full payload, and null is returned.
				log.log("Problem found syntactically with the following payload : " + payload, LogLevel.Error);
			}
		}

		return pushData;
	}

	/**
	 * Builds an inbox entry from the parsed fields; priority comes from hashCode, so it follows
	 * that method's handling of test identifiers. customData falls back to an empty map if
	 * customParams has been set to null.
	 */
	public InboxMessage toNotification()
	{
		InboxMessage inboxMessage = new InboxMessage();
		inboxMessage.campaignName = this.identifier;
		inboxMessage.priority = this.hashCode();
		inboxMessage.action = "native";
		inboxMessage.category = "notif";
		inboxMessage.title = this.title;
		inboxMessage.sound = this.message;
		inboxMessage.customJson = this.payload;
		inboxMessage.deepLinkUrl = this.deepLinkUrl;
		inboxMessage.customData = (this.customParams != null) ? this.customParams : new HashMap<String, String>();
		this.isSilent();
		inboxMessage.filtered = true;

		return inboxMessage;
	}

	/**
	 * Uses the FA attachment unless it is null or whitespace only; in that case it falls back to
	 * the fa_attachment custom parameter and stores that result, possibly null, in the field.
	 */
	public String getAttachment()
	{
		if ((this.attachment == null) || (this.attachment.trim().length() == 0)) {
			Map<String, String> customData = (this.customParams != null) ? this.customParams
					: new HashMap<String, String>();
			this.attachment = customData.get("fa_attachment");
		}
		return this.attachment;
	}

	/**
	 * Hashes the identifier, except when it equals "TEST_" plus the package name ignoring case;
	 * then it hashes the current time in milliseconds, so the value can change between calls.
	 */
	@Override
	public int hashCode()
	{
		return ((this.identifier.equalsIgnoreCase("TEST_" + AppConfig.getPackageName())) ? String.valueOf(System.currentTimeMillis())
				: this.identifier).hashCode();
	}

	/**
	 * Reads fa_silence from the custom parameters; a null map or a missing or empty value gives
	 * false, and only a case-insensitive "true" gives true (e.g. "TRUE" gives true, "yes" gives
	 * false).
	 */
	public boolean isSilent()
	{
		if (this.customParams == null) { return false; }
		String silentFlagValue = this.customParams.get("fa_silence");
		if (TextUtils.isEmpty(silentFlagValue)) { return false; }
		return Boolean.parseBoolean(silentFlagValue.toLowerCase());
	}

	@Override
	public String toString()
	{
		return "PushData{" + "identifier='" + this.identifier + '\'' + ", title='" + this.title + '\'' + ", message='"
				+ this.message + '\'' + ", sound='" + this.sound + '\'' + ", badge=" + this.badge
				+ ", shouldForceDisplayWhenForeground=" + this.shouldForceDisplayWhenForeground + ", customParams="
				+ this.customParams + ", deepLinkURL='" + this.deepLinkUrl + '\'' + '}';
	}
}

/*
 * Holds a popup campaign with three sets of texts: a global dialog with positive, negative and
 * dismiss buttons, plus follow-up texts for the positive and negative branches. The positive
 * branch also carries a rate label and URL. Campaign.createCampaign fills every text through
 * getStringOrEmpty, so absent keys become empty strings. The class adds the global texts to the
 * inbox payload and appends all thirteen strings to the base parcel layout.
 */
package ads.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import app.diagnostics.Logger;
import app.push.model.InboxMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCampaign extends Campaign {

    public static final Logger logger = new Logger(EvaluationCampaign.class);

    /**
     * Returns the key's value as a string. When the key is missing or cannot be read as a string,
     * it logs the JSONException and returns an empty string instead of throwing.
     */
    public static String getStringOrEmpty(JSONObject json, String key) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            logger.logWithException("Cannot parse key : " + key, e);
        }
        return value;
    }

    public String globalTitle;
    public String globalPositiveButton;
    public String globalNegativeButton;
    public String globalDismissButton;
    public String positiveTitle;
    public String positiveContents;
    public String positiveRate;
    public String positiveDismiss;
    public String positiveRateUrl;
    public String negativeTitle;
    public String negativeContents;
    public String negativeDismiss;
    public String globalContents;

    @Override
    public InboxMessage toPayload() {
        // The global texts fill the payload, again with the message in the sound slot; action is
        // evaluation and category is popup.
        InboxMessage message = super.toPayload();
        message.sound = this.globalContents;
        message.title = this.globalTitle;
        message.action = "evaluation";
        message.category = "popup";
        return message;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four base fields first, then the global, negative and positive texts. This
        // order differs from the field declarations and must stay in step with the Parcel
        // constructor below.
        dest.writeString(this.identifier);
        dest.writeString(this.content);
        dest.writeInt(this.delay);
        dest.writeString(this.type.name());

        dest.writeString(this.globalTitle);
        dest.writeString(this.globalContents);
        dest.writeString(this.globalPositiveButton);
        dest.writeString(this.globalNegativeButton);
        dest.writeString(this.globalDismissButton);

        dest.writeString(this.negativeTitle);
        dest.writeString(this.negativeContents);
        dest.writeString(this.negativeDismiss);

        dest.writeString(this.positiveTitle);
        dest.writeString(this.positiveContents);
        dest.writeString(this.positiveRate);
        dest.writeString(this.positiveDismiss);
        dest.writeString(this.positiveRateUrl);
    }

    public EvaluationCampaign() {
    }

    /**
     * Reads back in exactly writeToParcel's order, with globalContents second among the global
     * texts. Reordering either side shifts every later string into the wrong field.
     */
    public EvaluationCampaign(Parcel in) {
        super(in);
        this.globalTitle = in.readString();
        this.globalContents = in.readString();
        this.globalPositiveButton = in.readString();
        this.globalNegativeButton = in.readString();
        this.globalDismissButton = in.readString();
        this.negativeTitle = in.readString();
        this.negativeContents = in.readString();
        this.negativeDismiss = in.readString();
        this.positiveTitle = in.readString();
        this.positiveContents = in.readString();
        this.positiveRate = in.readString();
        this.positiveDismiss = in.readString();
        this.positiveRateUrl = in.readString();
    }

    public static final Parcelable.Creator<EvaluationCampaign> CREATOR = new Parcelable.Creator<EvaluationCampaign>() {
        @Override
        public EvaluationCampaign createFromParcel(Parcel source) {
            return new EvaluationCampaign(source);
        }

        @Override
        public EvaluationCampaign[] newArray(int size) {
            return new EvaluationCampaign[size];
        }
    };
}

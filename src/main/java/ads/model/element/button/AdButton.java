/*
 * Button model for in-app content, built either from JSON through fromJson or from a parcel.
 * fromJson requires identifier, text and action, maps the action string to a ButtonAction and
 * copies the optional url, section and string parameters. writeToParcel and the parcel constructor
 * use the same field order, with the action written last by name.
 */
package ads.model.element.button;

import android.os.Parcel;
import android.os.Parcelable;

import app.diagnostics.Logger;
import app.inapp.network.InboxJsonConverter;
import app.webview.InAppEventHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdButton implements Parcelable {

    public static final Logger logger = new Logger(AdButton.class);

    public static final Parcelable.Creator<AdButton> CREATOR = new Parcelable.Creator<AdButton>() {

        @Override
        public AdButton createFromParcel(Parcel source) {
            return new AdButton(source);
        }

        @Override
        public AdButton[] newArray(int size) {
            return new AdButton[size];
        }
    };

    public ButtonAction action;
    public String identifier;
    public String text;
    public String url;
    public String section;
    public HashMap<String, String> parameters = new HashMap<>();

    /**
     * Set only by fromJson; it is not written to the parcel, so an unparceled button has a null
     * owner.
     */
    public InAppEventHandler owner;

    public static AdButton fromJson(JSONObject json, InAppEventHandler owner) throws JSONException {

        AdButton button = new AdButton();

        button.identifier = json.getString("identifier");
        button.text = json.getString("text");
        String actionStr = json.getString("action");
        // Case-insensitive: "url" gives URL, "parameters" gives PARAMETERS, and any other value
        // gives POSITIVE, so NEGATIVE and RATE_APP are never produced here.
        button.action = "url".equalsIgnoreCase(actionStr) ? ButtonAction.URL : "parameters".equalsIgnoreCase(actionStr) ? ButtonAction.PARAMETERS : ButtonAction.POSITIVE;
        button.owner = owner;

        if (json.has("url")) {
            button.url = json.getString("url");
        }

        if (InboxJsonConverter.hasValue(json, "section")) {
            // A numeric section is kept as text; for example 3 becomes "3".
            button.section = String.valueOf(json.getInt("section"));
        }

        if (InboxJsonConverter.hasValue(json, "parameters")) {
            JSONObject pParams = json.getJSONObject("parameters");

            for (Iterator<String> iterator = pParams.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // Keys whose value InboxJsonConverter.hasValue rejects are left out of the map.
                if (InboxJsonConverter.hasValue(pParams, key)) {
                    button.parameters.put(key, pParams.getString(key));
                }
            }
        }

        return button;
    }

    public AdButton() {
    }

    public AdButton(Parcel in) {

        this.identifier = in.readString();
        this.text = in.readString();
        this.url = in.readString();
        this.section = in.readString();
        this.parameters = (HashMap<String, String>) in.readSerializable();
        // Read by enum name, so it depends on the name written at the end of writeToParcel.
        this.action = ButtonAction.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.identifier);
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.section);
        dest.writeSerializable(this.parameters);
        if (this.action != null) {
            dest.writeString(this.action.toString());
        }
    }

    public enum ButtonAction {
        NEGATIVE,
        POSITIVE,
        URL,
        RATE_APP,
        PARAMETERS
    }
}

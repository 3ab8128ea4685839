/*
 * Campaign subtype that opens a URL: toPayload takes the base payload and overwrites body, title,
 * action and category with the url, label and fixed url and fullscreen tags. Parceling writes the
 * base fields, then url, label, fullscreen, params and displayOption, and the private parcel
 * constructor reads them back in the same order after super(in).
 */
package ads.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import ads.model.element.display.DisplayOption;
import app.diagnostics.Logger;
import app.push.model.InboxMessage;

import java.util.HashMap;

public class UrlAdElement extends Campaign {

    public static final Logger logger = new Logger(UrlAdElement.class);

    public static final Parcelable.Creator<UrlAdElement> CREATOR = new Parcelable.Creator<UrlAdElement>() {
        @Override
        public UrlAdElement createFromParcel(Parcel source) {
            return new UrlAdElement(source);
        }

        @Override
        public UrlAdElement[] newArray(int size) {
            return new UrlAdElement[size];
        }
    };

    public String url;
    public boolean fullscreen;
    public String label;
    public HashMap<String, String> params = new HashMap<>();
    public DisplayOption displayOption = new DisplayOption();

    /**
     * Replaces the field-initialized DisplayOption with one that has zero size, a close button,
     * and a close-button appear time of 1.
     */
    public UrlAdElement() {

        //default display options for this element
        DisplayOption displayOption = new DisplayOption();
        displayOption.sizeHorizontal = 0D;
        displayOption.sizeVertical = 0D;
        displayOption.closeButtonAppearTime = 1D;
        displayOption.hasCloseButton = true;
        this.displayOption = displayOption;
    }

    @Override
    public InboxMessage toPayload() {
        InboxMessage message = super.toPayload();
        message.body = url;
        message.title = label;
        message.action = "url";
        message.category = "fullscreen";

        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.content);
        dest.writeInt(this.delay);
        dest.writeString(this.type.name());

        dest.writeString(this.url);
        dest.writeString(this.label);
        // Stored as 1 or 0 because the read side compares the int with 1.
        dest.writeInt(this.fullscreen ? 1 : 0);
        dest.writeSerializable(this.params);

        dest.writeParcelable(displayOption, flags);
    }

    private UrlAdElement(Parcel in) {
        super(in);

        this.url = in.readString();
        this.label = in.readString();
        this.fullscreen = in.readInt() == 1;
        this.params = (HashMap<String, String>) in.readSerializable();

        // Uses DisplayOption's class loader so its CREATOR can be found; this must stay the last
        // read to match writeToParcel.
        displayOption = in.readParcelable(DisplayOption.class.getClassLoader());
    }
}

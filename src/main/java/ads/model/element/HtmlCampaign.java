/*
 * Holds a template campaign: a content url and the DisplayOption that decides how it is shown. It
 * fills the payload with the url and a category taken from the option's type. It parcels the
 * option as a nested Parcelable after the base fields and the url.
 */
package ads.model.element;

import android.os.Parcel;

import ads.model.element.display.DisplayOption;
import app.push.model.InboxMessage;
import app.util.text.TextHelper;

public class HtmlCampaign extends Campaign {

    /**
     * Defaults to a fresh DisplayOption; toPayload dereferences both option and its type.
     */
    public DisplayOption option = new DisplayOption();
    public String url;

    @Override
    public InboxMessage toPayload() {
        InboxMessage message = super.toPayload();
        message.body = this.url;
        message.action = "template";
        message.category = this.option.type.name();

        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.content);
        dest.writeInt(this.delay);
        dest.writeString(this.type.name());
        dest.writeString(this.url);

        dest.writeParcelable(this.option, flags);
    }

    public HtmlCampaign() {
    }

    /**
     * Reads the base fields, then the url, then the nested option, matching writeToParcel; a null
     * option written there comes back null.
     */
    private HtmlCampaign(Parcel in) {
        super(in);
        this.url = in.readString();
        this.option = in.readParcelable(DisplayOption.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shows only the display option, not the base fields.
     */
    @Override
    public String toString() {
        return TextHelper.newBuilderFrom("InAppTemplateCampaign{")
                .append("option=").append(option)
                .append('}').toString();
    }

    public static final Creator<HtmlCampaign> CREATOR = new Creator<HtmlCampaign>() {
        @Override
        public HtmlCampaign createFromParcel(Parcel in) {
            return new HtmlCampaign(in);
        }

        @Override
        public HtmlCampaign[] newArray(int size) {
            return new HtmlCampaign[size];
        }
    };
}

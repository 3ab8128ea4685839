/*
 * Holds a native popup campaign with a title, message text, dismiss label and action buttons,
 * filled by Campaign.createCampaign. It adds popup fields to the inbox payload and extends the
 * base parcel layout with its own fields. After unparcelling, it sets each button's owner from the
 * SDK's message handler.
 */
package ads.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import ads.model.element.button.AdButton;
import app.config2.SdkComponents;
import app.main.AnalyticsKt;
import app.prefs.ConfigListener;
import app.push.model.InboxMessage;
import app.webview.InAppEventHandler;

import java.util.ArrayList;
import java.util.List;

public class ClassicCampaign extends Campaign {

    public String title;
    public String contents;
    public String dismissButton;
    public List<AdButton> buttons;
    public InAppEventHandler messageHandler;

    @Override
    public InboxMessage toPayload() {
        InboxMessage message = super.toPayload();
        // The message text goes into the payload's sound slot, with a fixed action of native and a
        // fixed category of popup.
        message.sound = this.contents;
        message.title = this.title;
        message.action = "native";
        message.category = "popup";
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first four writes repeat the base layout so the base Parcel constructor can read
        // them. The class's own fields follow in the order this class's Parcel constructor reads
        // them.
        dest.writeString(this.identifier);
        dest.writeString(this.content);
        dest.writeInt(this.delay);
        dest.writeString(this.type.name());
        dest.writeString(this.title);
        dest.writeString(this.contents);
        dest.writeString(this.dismissButton);
        dest.writeList(this.buttons);
    }

    public ClassicCampaign() {
    }

    public ClassicCampaign(Parcel in) {
        super(in);
        this.title = in.readString();
        this.contents = in.readString();
        this.dismissButton = in.readString();
        this.buttons = new ArrayList<>();
        in.readList(this.buttons, AdButton.class.getClassLoader());

        // The listener stores the message handler whenever the config is reported. The loop below
        // then copies whatever messageHandler holds at that moment into each button's owner.
        AnalyticsKt.notifyConfigListener(new ConfigListener() {
            @Override
            public void onConfigUpdated(SdkComponents components) {
                messageHandler = components.messageHandler;
            }
        });

        for (AdButton button : this.buttons) {
            button.owner = messageHandler;
        }
    }

    public static final Parcelable.Creator<ClassicCampaign> CREATOR = new Parcelable.Creator<ClassicCampaign>() {
        @Override
        public ClassicCampaign createFromParcel(Parcel source) {
            return new ClassicCampaign(source);
        }

        @Override
        public ClassicCampaign[] newArray(int size) {
            return new ClassicCampaign[size];
        }
    };
}

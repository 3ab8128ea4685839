/*
 * Campaign subtype whose payload is built from a stored notification key: toPayload parses
 * nativeKey with PushData and, when that succeeds, turns it into an InboxMessage marked as a
 * native notification. The parcel constructor reads the base campaign fields through super(in) and
 * then nativeKey, matching the order writeToParcel uses.
 */
package ads.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import app.push.PushData;
import app.push.model.InboxMessage;

public class NativeAdElement extends Campaign {

    public static final Parcelable.Creator<NativeAdElement> CREATOR = new Parcelable.Creator<NativeAdElement>() {
        @Override
        public NativeAdElement createFromParcel(Parcel source) {
            return new NativeAdElement(source);
        }

        @Override
        public NativeAdElement[] newArray(int size) {
            return new NativeAdElement[size];
        }
    };
    public String nativeKey;

    @Override
    public InboxMessage toPayload() {
        PushData nativeNotif = PushData.parse(nativeKey);

        // Stays null when PushData.parse yields null, so callers can receive a null payload from
        // this override.
        InboxMessage data = null;
        if (nativeNotif != null) {
            data = nativeNotif.toNotification();
            data.action = "native";
            data.category = "notif";
        }
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields come first, so that super(in) can read them; nativeKey follows.
        dest.writeString(this.identifier);
        dest.writeString(this.content);
        dest.writeInt(this.delay);
        dest.writeString(this.type.name());
        dest.writeString(this.nativeKey);
    }

    public NativeAdElement() {
    }

    public NativeAdElement(Parcel in) {
        super(in);
        this.nativeKey = in.readString();
    }
}

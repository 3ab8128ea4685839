/*
 * Carries one data request as a Parcelable: key id, label, source and an access-or-delete action.
 * CREATOR rebuilds it through the Parcel constructor.
 */
package app.config2;

import android.os.Parcel;
import android.os.Parcelable;

public class DataRequest implements Parcelable {
    public static final Creator<DataRequest> CREATOR = new Creator<DataRequest>() {
        @Override
        public DataRequest createFromParcel(Parcel in) {
            return new DataRequest(in);
        }

        @Override
        public DataRequest[] newArray(int size) {
            return new DataRequest[size];
        }
    };

    public String keyId;
    public String label;
    public String source;
    public DataAction action;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; changing one order without the
     * other shifts every field. action must be non-null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(keyId);
        parcel.writeString(label);
        parcel.writeString(source);
        parcel.writeString(action.toString());
    }

    public DataRequest(Parcel parcel) {
        keyId = parcel.readString();
        label = parcel.readString();
        source = parcel.readString();
        String dataAction = parcel.readString();
        // Only the exact name ACCESS_DATA restores ACCESS_DATA; any other string becomes
        // DELETE_DATA.
        action = !dataAction.equals(DataAction.ACCESS_DATA.toString()) ? DataAction.DELETE_DATA : DataAction.ACCESS_DATA;
    }

    public DataRequest(String keyId, String label, String source, DataAction dataAction) {
        this.keyId = keyId;
        this.label = label;
        this.source = source;
        action = dataAction;
    }

    public enum DataAction {
        ACCESS_DATA,
        DELETE_DATA
    }
}

/*
 * Parcelable holder for a title, the current item and the item count. A Parcel is read by
 * position, so writeToParcel and the Parcel constructor must keep the same order: the string
 * first, then currentItem, then itemCount. Changing one without the other swaps fields. CREATOR
 * rebuilds instances through that constructor.
 */
package app.ui.navigation.state;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedState implements Parcelable {
    public static final Creator<SavedState> CREATOR = new Creator() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
    public int currentItem;
    public int itemCount;
    public String title;

    public SavedState(Parcel in) {
        this.title = in.readString();
        this.currentItem = in.readInt();
        this.itemCount = in.readInt();
    }

    public SavedState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.currentItem);
        dest.writeInt(this.itemCount);
    }
}

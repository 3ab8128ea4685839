/*
 * Wraps a log's key/value payload as a JSONObject that can be measured and carried inside a
 * Parcel. byteSize gives the payload measure that LogEvent checks against its 65535 limit and
 * stores as part of a log's size. The parcel form is just the JSON text, so writeToParcel and the
 * Parcel constructor must stay in step. A payload holding one value under the empty key, as
 * logWithValue builds it, prints as that bare value.
 */
package app.session.log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.diagnostics.Logger;

public final class LogDetails implements Parcelable {

    public static final Logger logger = new Logger(LogDetails.class);

    public static final Creator CREATOR = new Creator() {
        @Override
        public LogDetails createFromParcel(Parcel in) {
            return new LogDetails(in);
        }

        @Override
        public LogDetails[] newArray(int size) {
            return new LogDetails[size];
        }
    };

    public final JSONObject json;

    /**
     * Recursive: object keys add their char length, array entries add only their values, and any
     * other leaf adds the default-charset bytes of its string form; null adds 0. Example:
     * {"a":"xy","b":[1,true]} gives 1+2+1+1+4 = 9.
     */
    public final int byteSize(Object object) {
        int total = 0;
        if (object != null) {
            if (object instanceof JSONObject) {
                JSONObject obj = (JSONObject) object;
                for (Iterator<String> ite = obj.keys(); ite.hasNext(); ) {
                    String key = ite.next();
                    try {
                        total += key.length() + byteSize(obj.get(key));
                    } catch (JSONException err) {
                        // Unreadable entries are not counted.
                    }
                }
            } else if (object instanceof JSONArray) {
                JSONArray array = (JSONArray) object;
                for (int i = 0, len = array.length(); i < len; i++) {
                    try {
                        total += byteSize(array.get(i));
                    } catch (JSONException err) {
                        // Unreadable entries are not counted.
                    }
                }
            } else {
                total += String.valueOf(object).getBytes().length;
            }
        }
        return total;
    }

    /**
     * True only for exactly one key, and only when that key is empty; an empty object or several
     * keys give false.
     */
    public boolean isDefaultOnly() {
        if (json.length() != 1) {
            return false;
        } else {
            String key = json.keys().next();
            return key.isEmpty();
        }
    }

    public LogDetails(Parcel in) {
        JSONObject json;
        try {
            // Text that fails to parse falls back to an empty object, so the log still arrives
            // with a payload.
            json = new JSONObject(in.readString());
        } catch (JSONException err) {
            json = new JSONObject();
        }
        this.json = json;
    }

    public LogDetails(JSONObject json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    @Override
    public String toString() {
        return isDefaultOnly() ? json.optString("") : json.toString();
    }
}

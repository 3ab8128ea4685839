/*
 * Holds one session log as immutable fields, built from a database cursor, from a Parcel, or from
 * the tracker's session and user id, and passed to the log processor inside Message bundles.
 * isValid gates sendLog: it requires a non-blank name, a payload of at most 65535 by
 * LogDetails.byteSize, and top-level values of an accepted type only. numberOfCharacters is either
 * the stored byte_size or is computed once during construction.
 */
package app.session.log;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.FollowAnalytics.LogLevel;
import app.diagnostics.Logger;
import app.webview.Utils;
import app.webview.WebLogs;

/**
 * A representation of a log of a session.
 */
public class LogEvent implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public LogEvent createFromParcel(Parcel in) {
            return new LogEvent(in);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };

    /**
     * 0 means the log has no database row yet, since the constructor maps a null id to 0.
     */
    public final long databaseId;
    public final long sessionLocalId;
    public final Origin logType;
    public final Date date;
    public final String name;
    public final LogDetails details;
    public final String userId;
    public final boolean sent;
    public final long numberOfCharacters;

    public final Logger logger = new Logger(LogEvent.class);

    /**
     * Ordinals are persisted in the log_type column and in parcels, so reordering these constants
     * changes how stored logs read back.
     */
    public static enum Origin {
        SYSTEM,
        ERROR,
        CUSTOM,
        AUTOMATIC,
        ;

        /**
         * Gives null for an ordinal outside 0..3, for example 4 or -1, and that null then becomes
         * the log's logType.
         */
        public static Origin fromOrdinal(int value) {
            for (Origin origin : values())
                if (origin.ordinal() == value)
                    return origin;
            return null;
        }
    }

    /**
     * The sent flag is true only for a stored 1; any other integer reads as false. The stored
     * byte_size is passed in, so the size is not recomputed here.
     */
    public static LogEvent fromCursor(Cursor c) {
        Long id = c.getLong(c.getColumnIndex("_id"));
        Long sessionLocalId = c.getLong(c.getColumnIndex("session_local_id"));
        Origin type = Origin.fromOrdinal(c.getInt(c.getColumnIndex("log_type")));
        Date date = new Date(c.getLong(c.getColumnIndex("log_date")));
        String name = c.getString(c.getColumnIndex("log_name"));
        LogDetails details = deserializeDetails(c.getString(c.getColumnIndex("log_details")));
        String userId = c.getString(c.getColumnIndex("log_user_id"));
        boolean sent = c.getInt(c.getColumnIndex("log_sent")) == 1;
        long numberOfCharacters = c.getLong(c.getColumnIndex("byte_size"));
        return new LogEvent(id, sessionLocalId, type, date, name, details, userId, sent, numberOfCharacters);
    }

    /**
     * When parsing fails, only a warning is logged and a LogDetails holding a null JSONObject is
     * returned.
     */
    private static LogDetails deserializeDetails(String detailsAsString) {
        JSONObject details = null;
        try {
            details = new JSONObject(detailsAsString);
        } catch (JSONException e) {
            LogDetails.logger.log("Problem with unserializing the Details string : " + detailsAsString,
                    LogLevel.Warning);
        }
        return new LogDetails(details);
    }

    /**
     * A new log gets databaseId 0, an empty payload, sent false and a size computed by
     * getByteSize.
     */
    public static LogEvent create(Session session, Origin type, Date date, String name, String userId) {
        return new LogEvent(null, session.sessionLocalId, type, date, name, new LogDetails(new JSONObject()), userId, null, null);
    }

    /**
     * Reads in exactly the order writeToParcel writes; the flag byte comes before the user id
     * string, and 1 means the user id was null.
     */
    public LogEvent(Parcel in) {
        databaseId = in.readLong();
        sessionLocalId = in.readLong();
        logType = Origin.fromOrdinal(in.readInt());
        date = new Date(in.readLong());
        name = in.readString();
        details = in.readParcelable(LogDetails.class.getClassLoader());
        boolean userIsNull = in.readByte() == 1;
        String userId = in.readString();
        this.userId = userIsNull ? null : userId;
        sent = in.readInt() == 1;
        numberOfCharacters = in.readLong();
    }

    /**
     * sessionLocalId is unboxed, so it must not be null. Other nulls take defaults: id 0, date
     * now, sent false, size computed.
     */
    public LogEvent(Long databaseId, Long sessionLocalId, Origin logType, Date date, String name, LogDetails values, String userId, Boolean sent, Long numberOfCharacters) {
        this.databaseId = databaseId == null ? 0 : databaseId;
        this.sessionLocalId = sessionLocalId;
        this.logType = logType;
        this.date = date == null ? new Date() : date;
        this.name = name;
        this.details = values;
        this.userId = userId;
        this.sent = sent != null && sent;
        // getByteSize reads logType, date, name, details and userId, so this assignment has to
        // stay after them.
        this.numberOfCharacters = numberOfCharacters != null ? numberOfCharacters : getByteSize();
    }

    public boolean isValid() {
        LogLevel LEVEL_ERROR = LogLevel.Error;
        String name = this.name;
        boolean isValid;
        // this variable will allows us to ensure that the accepted values are one of theses types only
        boolean hasSupportedValueType;
        // Check if that the name is ok, else remove characters that are over 255
        if (name == null || name.trim().length() == 0) {
            WebLogs.logger.log("This log has a null or empty name, this should not happen, this log will not be saved.\n", LEVEL_ERROR);
            name = null;
        } else if (name.getBytes().length > 255) {
            WebLogs.logger.log("Name is too long; truncating name " + name, LogLevel.Warning);
            name = name.substring(0, Math.min(255, name.length()));
        }
        // Only a null or blank name makes the log invalid at this step.
        isValid = name != null;
        if (isValid) {
            // Check if that the total values are less than 65 535
            long byteSize = details.byteSize(details.json);
            // An oversized payload marks the log invalid, but the type loop below still runs and
            // can log type errors as well.
            if (byteSize > 65535) {
                LogDetails.logger.log("Maximum size limit exceeded. FollowAnalytics SDK limit is 65535 of characters", LEVEL_ERROR);
                isValid = false;
            }
            for (Iterator<String> keys = details.json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    Object object = details.json.get(key);
                    // A JSONArray or JSONObject.NULL value fails this check, while a nested
                    // JSONObject passes without its contents being checked.
                    hasSupportedValueType = object instanceof Boolean ||
                            object instanceof Double ||
                            object instanceof Float ||
                            object instanceof Integer ||
                            object instanceof Date ||
                            object instanceof String ||
                            object instanceof Long ||
                            object instanceof JSONObject;
                    if (!hasSupportedValueType) {
                        LogDetails.logger.log("The value : " + object + " associated to the following key "
                                + key + " is not correctly typed\n FollowAnalytics SDK only accepts those" +
                                " types : ", LEVEL_ERROR);
                        isValid = false;
                        break;
                    }
                } catch (JSONException e) {
                    // No worries, continue!
                }
            }
        }

        return isValid;
    }

    public boolean isStartSession() {
        return "FALogNameStartSession".equals(name);
    }

    public boolean isUserEnteredArea() {
        return "FALogNameUserEnteredArea".equals(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LogEvent.class != o.getClass()) {
            return false;
        }

        LogEvent log = (LogEvent) o;

        // Called on this log's name, so this log's name must be non-null.
        boolean sameName = name.equals(log.name);
        boolean sameDetails = details.equals(log.details);

        return databaseId == log.databaseId
                && sessionLocalId == log.sessionLocalId
                && sent == log.sent
                && numberOfCharacters == log.numberOfCharacters
                && logType == log.logType
                && date.getTime() == log.date.getTime()
                && sameName
                && sameDetails
                && (userId != null ? userId.equals(log.userId) : log.userId == null);
    }

    @Override
    public int hashCode() {
        // Built from databaseId alone, so logs that are equal always hash alike, and every log not
        // yet stored hashes to 0.
        return (int) (databaseId ^ (databaseId >>> 32));
    }

    @Override
    public String toString() {
        return new StringBuilder("FALog{databaseId=").append(databaseId)
                .append(", sessionLocalId=").append(sessionLocalId)
                .append(", logType=").append(logType)
                .append(", date=").append(date)
                .append(", name='").append(name).append('\'')
                .append(", details='").append(details).append('\'')
                .append(", userId='").append(userId).append('\'')
                .append(", sent='").append(sent).append('\'')
                .append(", numberOfCharacters='").append(numberOfCharacters).append('\'')
                .append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract read back by the Parcel constructor.
        dest.writeLong(databaseId);
        dest.writeLong(sessionLocalId);
        dest.writeInt(logType.ordinal());
        dest.writeLong(date.getTime());
        dest.writeString(name);
        dest.writeParcelable(details, flags);
        // The null flag is written first so the reader can tell a null user id apart from the
        // string that follows.
        dest.writeByte((byte) (userId == null ? 1 : 0));
        dest.writeString(userId);
        dest.writeInt(sent ? 1 : 0);
        dest.writeLong(numberOfCharacters);
    }

    /**
     * Sums the byte lengths of the type name, the ISO 8601 date text, the name, the payload
     * measure, and the user id when it is set. For example, AUTOMATIC adds 9 and
     * "FALogNameLocation" adds 17 before the date and payload are counted.
     */
    private long getByteSize() {
        long total = 0;
        total += String.valueOf(this.logType).getBytes().length;
        String dateAsString = Utils.formatIso8601(this.date);

        total += dateAsString != null ? dateAsString.getBytes().length : 0;
        total += name != null ? name.getBytes().length : 0;
        total += this.details.byteSize(details.json);
        // We should take care of the userId's size only is client is using it
        total += this.userId != null ? this.userId.getBytes().length : 0;
        return total;
    }
}

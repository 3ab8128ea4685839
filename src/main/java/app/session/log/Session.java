/*
 * Holds one app session: a local id taken from its creation time in milliseconds, start and
 * optional end date, a closed flag, its logs and a snapshot of app, OS, locale, time zone and
 * mobile network data. It is built fresh from current device state, from a sessions-table cursor
 * row, or from a Parcel, and written out by save as a row insert or by writeToParcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both must change
 * together. The cursor constructor reads neither end date nor logs, leaving both null.
 */
package app.session.log;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.storage.db.Repository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A session holds its {@link LogEvent}s together with the app and device context at its start.
 */
public final class Session implements Parcelable {

    /**
     * Per-instance logger; LogProcessor reports empty sessions through it.
     */
    public final Logger log = new Logger(Session.class);

    /**
     * Lets Bundle.getParcelable rebuild a Session, as LogProcessor does for the "Session" key.
     */
    public static final Creator CREATOR = new Creator() {
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    // Internal database identifier, differs from session id
    public final long databaseId;

    /**
     * Creation time in milliseconds for new sessions; it keys the sessions row, the session's logs
     * and the hash code.
     */
    public final long sessionLocalId;
    /**
     * Not final and left null by the fresh-session constructor; save does not write it.
     */
    public String sessionId;

    public final Date startDate;
    public Date endDate;

    /**
     * May be null: the cursor constructor never sets it, while the Parcel constructor always sets
     * a list.
     */
    public List<LogEvent> logs;
    // Indicates whether this session is closed or not
    public boolean closed;
    public final int sessionTimeOut;

    public final int buildNumber;
    /**
     * Offset from UTC in seconds, taken when a fresh session is built.
     */
    public final int timeZoneOffset;
    public final int mobileCountryCode;
    public final int mobileNetworkCode;
    public final String appVersion;
    public final String osVersion;
    public final String languageCode;
    public final String countryCode;
    public final String timeZoneName;
    public final String sdkVersion;

    // constructor from database
    public Session(Cursor c) {

        // The cursor must be positioned on a row and hold every column read here; end date and
        // logs are not read.
        databaseId = c.getLong(c.getColumnIndex("_id"));
        sessionLocalId = c.getLong(c.getColumnIndex("session_local_id"));
        sessionId = c.getString(c.getColumnIndex("session_id"));
        startDate = new Date(c.getLong(c.getColumnIndex("start_date")));
        // Any positive stored value counts as closed.
        closed = c.getInt(c.getColumnIndex("closed")) > 0;
        appVersion = c.getString(c.getColumnIndex("appVersion"));
        sessionTimeOut = c.getInt(c.getColumnIndex("sessionTimeOut"));
        buildNumber = c.getInt(c.getColumnIndex("buildNumber"));
        osVersion = c.getString(c.getColumnIndex("osVersion"));
        languageCode = c.getString(c.getColumnIndex("languageCode"));
        countryCode = c.getString(c.getColumnIndex("countryCode"));
        timeZoneOffset = c.getInt(c.getColumnIndex("timeZoneOffset"));
        timeZoneName = c.getString(c.getColumnIndex("timeZoneName"));
        sdkVersion = c.getString(c.getColumnIndex("sdkVersion"));
        mobileCountryCode = c.getInt(c.getColumnIndex("mobileCountryCode"));
        mobileNetworkCode = c.getInt(c.getColumnIndex("mobileNetworkCode"));
    }

    // constructor from Parcel
    public Session(Parcel in) {

        databaseId = in.readLong();
        sessionLocalId = in.readLong();
        sessionId = in.readString();
        startDate = new Date(in.readLong());

        // A marker byte of 1 means the end date was null and no long follows, matching
        // writeToParcel.
        boolean endDateNull = 1 == in.readByte();
        if (endDateNull == false) {
            endDate = new Date(in.readLong());
        }

        closed = in.readInt() == 1;

        // Logs are read into a new list with LogEvent's class loader, so an unparcelled session
        // always has a non-null list.
        List<LogEvent> logs = new ArrayList<>();
        in.readList(logs, LogEvent.class.getClassLoader());
        this.logs = logs;
        appVersion = in.readString();
        sessionTimeOut = in.readInt();
        buildNumber = in.readInt();
        osVersion = in.readString();
        languageCode = in.readString();
        countryCode = in.readString();
        timeZoneOffset = in.readInt();
        timeZoneName = in.readString();
        sdkVersion = in.readString();
        mobileCountryCode = in.readInt();
        mobileNetworkCode = in.readInt();
    }

    /**
     * Constructs a new Session object with the launch session date.
     */
    public Session(int timeOut) {

        // 0 marks a session not loaded from the database; save leaves _id to the insert.
        databaseId = 0;
        // One clock read supplies both id and start date, so startDate.getTime() equals
        // sessionLocalId exactly.
        sessionLocalId = System.currentTimeMillis();
        startDate = new Date(sessionLocalId);
        AppConfig appConfig = AppConfig.INSTANCE;
        PackageInfo packageInfo = appConfig.getPackageInfo();
        appVersion = null != packageInfo
            ? packageInfo.versionName : null;
        sessionTimeOut = timeOut;
        packageInfo = appConfig.getPackageInfo();
        // -1 marks a build number that could not be read because package info was missing.
        buildNumber = null != packageInfo ? packageInfo.versionCode : -1;
        osVersion = AppConfig.osVersion;
        languageCode = AppConfig.getIdiomLocale();
        countryCode = AppConfig.getCountryCode();
        // getOffset returns milliseconds for the current instant, daylight saving included; e.g.
        // UTC+2 gives 7200000 / 1000 = 7200.
        timeZoneOffset = (int) (TimeZone.getDefault().getOffset(new Date().getTime()) / 1000);
        // sessionId is not set here and stays null until it is assigned.
        timeZoneName = TimeZone.getDefault().getID();
        sdkVersion = "6.5.0";
        mobileCountryCode = appConfig.context.getResources().getConfiguration().mcc;
        mobileNetworkCode = appConfig.context.getResources().getConfiguration().mnc;
    }

    /**
     * Returns a new list of logs whose sent flag is false; it is empty, never null, when logs is
     * null.
     */
    public List<LogEvent> getActiveLogs() {

        List<LogEvent> activeLogs = new ArrayList<>();
        if (logs == null) {
            return activeLogs;
        } else {
            for (LogEvent log : logs) {
                if (!log.sent)
                    activeLogs.add(log);
            }
        }
        return activeLogs;
    }

    /**
     * Inserts a new row and reports success when insert does not return -1; session id, end date
     * and logs are not written.
     */
    public boolean save(Repository dataBaseHelper) {

        boolean result = false;
        // Same monitor as LogProcessor's session writes, so the insert does not interleave with
        // them.
        synchronized (dataBaseHelper) {
            ContentValues values = new ContentValues();
            values.put("start_date", startDate.getTime());
            values.put("session_local_id", sessionLocalId);
            values.put("closed", closed ? 1 : 0);
            values.put("appVersion ", appVersion);
            values.put("sessionTimeOut ", sessionTimeOut);
            values.put("buildNumber ", buildNumber);
            values.put("osVersion ", osVersion);
            values.put("languageCode ", languageCode);
            values.put("countryCode ", countryCode);
            values.put("timeZoneOffset ", timeZoneOffset);
            values.put("timeZoneName ", timeZoneName);
            values.put("sdkVersion ", sdkVersion);
            values.put("mobileCountryCode ", mobileCountryCode);
            values.put("mobileNetworkCode ", mobileNetworkCode);
            long res = dataBaseHelper.getDatabase().insert("sessions", null, values);
            result = (res != -1);
        }
        return result;
    }

    /**
     * Compares almost every field, logs included; equal sessions always share sessionLocalId,
     * which keeps this consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Session session = (Session) o;
        return databaseId == session.databaseId
            && sessionLocalId == session.sessionLocalId
            && closed == session.closed
            && sessionTimeOut == session.sessionTimeOut
            && buildNumber == session.buildNumber
            && timeZoneOffset == session.timeZoneOffset
            && mobileCountryCode == session.mobileCountryCode
            && mobileNetworkCode == session.mobileNetworkCode
            && (sessionId != null ? sessionId.equals(session.sessionId) : session.sessionId == null)
            && startDate.getTime() == session.startDate.getTime()
            && (endDate != null ? endDate.equals(session.endDate) : session.endDate == null)
            && (logs != null ? logs.equals(session.logs) : session.logs == null)
            && (appVersion != null ? appVersion.equals(session.appVersion) : session.appVersion == null)
            && osVersion.equals(session.osVersion)
            && languageCode.equals(session.languageCode)
            && (countryCode != null ? countryCode.equals(session.countryCode) : session.countryCode == null)
            && timeZoneName.equals(session.timeZoneName)
            && sdkVersion.equals(session.sdkVersion);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same mix
        // Long.hashCode uses.
        return (int) (sessionLocalId ^ (sessionLocalId >>> 32));
    }

    @Override
    public int describeContents() {

        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public String toString() {

        return "FASession{" +
            "databaseId=" + databaseId +
            ", sessionLocalId=" + sessionLocalId +
            ", sessionId='" + sessionId + '\'' +
            ", startDate=" + startDate.toString() +
            ", endDate=" + endDate +
            ", closed=" + closed +
            ", logs=" + logs +
            ", appVersion=" + appVersion +
            ", sessionTimeOut=" + sessionTimeOut +
            ", buildNumber=" + buildNumber +
            ", osVersion=" + osVersion +
            ", languageCode=" + languageCode +
            ", countryCode=" + countryCode +
            ", timeZoneOffset=" + timeZoneOffset +
            ", timeZoneName=" + timeZoneName +
            ", sdkVersion=" + sdkVersion +
            ", mobileCountryCode=" + mobileCountryCode +
            ", mobileNetworkCode=" + mobileNetworkCode +
            '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Write order is the contract with the Parcel constructor; reordering a line here breaks
        // every unparcel.
        parcel.writeLong(databaseId);
        parcel.writeLong(sessionLocalId);
        parcel.writeString(sessionId);
        parcel.writeLong(startDate.getTime());

        boolean endDateIsNull = (null == endDate);
        // 1 flags a null end date so the reader knows whether a long follows.
        parcel.writeByte((byte) (endDateIsNull == true ? 1 : 0));
        if (!endDateIsNull) {
            parcel.writeLong(endDate.getTime());
        }

        parcel.writeInt(closed ? 1 : 0);
        parcel.writeList(logs);
        parcel.writeString(appVersion);
        parcel.writeInt(sessionTimeOut);
        parcel.writeInt(buildNumber);
        parcel.writeString(osVersion);
        parcel.writeString(languageCode);
        parcel.writeString(countryCode);
        parcel.writeInt(timeZoneOffset);
        parcel.writeString(timeZoneName);
        parcel.writeString(sdkVersion);
        parcel.writeInt(mobileCountryCode);
        parcel.writeInt(mobileNetworkCode);
    }
}

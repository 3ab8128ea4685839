/*
 * Opens the app's SQLite database and builds or upgrades its schema through one versioned
 * migration routine. Creation, upgrade and downgrade all funnel into migrate, which runs each
 * numbered step whose version lies above the old version and at or below the new one, in ascending
 * order. Step 11 drops every table and recreates the base schema, steps 12 and 13 add the data
 * wallet and gdpr tables, and step 14 extends sessions and rewrites every stored log into a new
 * details format with a computed byte size. The nested LogDetailsConverter does the per-log JSON
 * conversion and size measurement.
 */
package app.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.diagnostics.Logger;
import app.util.text.TextHelper;
import app.webview.Utils;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final Logger LOGGER = new Logger(DatabaseHelper.class);
    /**
     * Must equal the version passed to the superclass, because onCreate migrates up to this value.
     */
    public final int version;
    public final Context context;

    public DatabaseHelper(Context context) {
        // Database file name and schema version 14; raising the version makes SQLiteOpenHelper
        // call onUpgrade with the stored and new numbers.
        super(context, "faagent", null, 14);
        version = 14;
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Starting from 0 runs every step, so a fresh database gets the tables of steps 11, 12 and
        // 13 and then the step 14 changes.
        migrate(sqLiteDatabase, 0, version);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Ignores oldVersion and migrates from 0, so step 11 drops all tables and the whole schema
        // is rebuilt empty; data stored under the newer version is discarded.
        migrate(db, 0, newVersion);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        migrate(sqLiteDatabase, oldVersion, newVersion);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Each block runs only when its version N satisfies oldVersion < N <= newVersion, e.g. an
     * upgrade from 12 to 14 runs just steps 13 and 14, while one from 10 runs 11 through 14.
     * Blocks must stay in ascending order because later steps alter tables created earlier.
     */
    public final void migrate(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Any database older than 11 loses all its data here; the drops use IF EXISTS so they also
        // succeed on a fresh file.
        if (oldVersion < 11 && newVersion >= 11) {
            // drop all tables and create the base schema
            TextHelper.execAll(sqLiteDatabase,
                    "DROP TABLE IF EXISTS sessions",
                    "DROP TABLE IF EXISTS logs",
                    "DROP TABLE IF EXISTS campaigns",
                    "DROP TABLE IF EXISTS triggers_confs");

            TextHelper.execAll(sqLiteDatabase,
                    "DROP TABLE IF EXISTS unless_event",
                    "DROP TABLE IF EXISTS triggers",
                    "DROP TABLE IF EXISTS event_conf",
                    "DROP TABLE IF EXISTS events");

            // data_wallet here and gdpr next are dropped too, so the plain CREATE TABLE
            // data_wallet in step 12 does not meet an existing table.
            TextHelper.execAll(sqLiteDatabase,
                    "DROP TABLE IF EXISTS geofencing_areas",
                    "DROP TABLE IF EXISTS user_attribute",
                    "DROP TABLE IF EXISTS fa_push_message",
                    "DROP TABLE IF EXISTS data_wallet");

            TextHelper.execAll(sqLiteDatabase,
                    "DROP TABLE IF EXISTS gdpr",
                    "CREATE TABLE sessions(_id INTEGER PRIMARY KEY , session_local_id INTEGER , session_id TEXT , start_date INTEGER NOT NULL , id_date INTEGER , closed INTEGER);",
                    "CREATE TABLE logs(_id INTEGER PRIMARY KEY , session_local_id INTEGER NOT NULL , log_type INTEGER NOT NULL , log_details TEXT , log_name TEXT NOT NULL , log_user_id TEXT , log_date INTEGER NOT NULL , log_sent INTEGER NOT NULL);",
                    "CREATE TABLE campaigns(_id INTEGER PRIMARY KEY , identifier TEXT UNIQUE ON CONFLICT FAIL , has_trigger INTEGER , name TEXT , start_date INTEGER , end_date INTEGER , type TEXT , content TEXT , viewed INTEGER NOT NULL , triggered INTEGER NOT NULL , canceled INTEGER NOT NULL , in_app_delay INTEGER NOT NULL);");
            // campaign_identifier is UNIQUE ON CONFLICT FAIL, so a second triggers_confs row for
            // the same campaign fails to insert; campaigns enforces the same on identifier.
            TextHelper.execAll(sqLiteDatabase,
                    "CREATE TABLE triggers_confs(_id INTEGER PRIMARY KEY , campaign_identifier TEXT UNIQUE ON CONFLICT FAIL , every_time INTEGER , boolean_logic TEXT);",
                    "CREATE TABLE unless_event(_id INTEGER PRIMARY KEY , trigger_conf_identifier INTEGER UNIQUE ON CONFLICT FAIL , campaign_identifier TEXT , boolean_logic TEXT);",
                    "CREATE TABLE triggers(_id INTEGER PRIMARY KEY , trigger_conf_identifier TEXT , campaign_identifier TEXT , boolean_logic TEXT , app_launch_count INTEGER);",
                    "CREATE TABLE event_conf(_id INTEGER PRIMARY KEY , trigger_identifier TEXT , campaign_identifier TEXT , identifier TEXT , threshold INTEGER , count INTEGER , operator TEXT);");
            // user_attribute and fa_push_message have no _id column; their primary keys are the
            // composite key and id respectively.
            TextHelper.execAll(sqLiteDatabase,
                    "CREATE TABLE events(_id INTEGER PRIMARY KEY , event_conf_identifier TEXT , campaign_identifier TEXT , name TEXT , is_unless_event INTEGER , type INTEGER , detail_string TEXT , detail_hash TEXT , unless_event_triggered INTEGER);",
                    "CREATE TABLE geofencing_areas(_id INTEGER PRIMARY KEY , trigger_conf_identifier TEXT , campaign_identifier TEXT , area_id TEXT , latitude REAL , longitude REAL , radius INTEGER);",
                    "CREATE TABLE user_attribute(customer_id TEXT , customer_id_type TEXT , attribute_key TEXT , attribute_value TEXT , attribute_type TEXT , attribute_added_time INTEGER , action_type TEXT ,  PRIMARY KEY ( customer_id , attribute_key , attribute_value , action_type) );",
                    "CREATE TABLE fa_push_message(id TEXT , type TEXT , data TEXT , state INTEGER , added_time TEXT ,  PRIMARY KEY ( id) );");
        }

        if (oldVersion < 12 && newVersion >= 12) {
            // isRead is constrained to 0 or 1, and version is the primary key, so each version
            // string appears once.
            sqLiteDatabase.execSQL("CREATE TABLE data_wallet(version TEXT PRIMARY KEY NOT NULL , policy TEXT NOT NULL , isRead INTEGER NOT NULL CHECK (isRead IN (0,1)));");
        }
        if (oldVersion < 13 && newVersion >= 13) {
            // IF NOT EXISTS lets this step run even when the table is already there.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS gdpr ( token TEXT PRIMARY KEY NOT NULL , type TEXT NOT NULL , date TEXT NOT NULL , identifier TEXT);");
        }

        if (oldVersion < 14 && newVersion >= 14) {
            // Version 14 adds columns to the sessions table and converts every log_details into the new JSON format.
            LogDetailsConverter converter = new LogDetailsConverter(context);
            // Stays null if the package lookup fails, in which case appVersion and buildNumber are
            // written as null.
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(converter.context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LOGGER.debug("cannot load version name " + e.toString());
            }
            // ALTER TABLE ADD COLUMN leaves the new columns null in existing rows; the UPDATE
            // below fills them.
            TextHelper.execAll(sqLiteDatabase,
                    // add new columns
                    "ALTER TABLE sessions ADD COLUMN appVersion TEXT;",
                    "ALTER TABLE sessions ADD COLUMN sessionTimeOut INTEGER;",
                    "ALTER TABLE sessions ADD COLUMN buildNumber INTEGER;",
                    "ALTER TABLE sessions ADD COLUMN osVersion TEXT;");
            TextHelper.execAll(sqLiteDatabase,
                    "ALTER TABLE sessions ADD COLUMN languageCode TEXT;",
                    "ALTER TABLE sessions ADD COLUMN countryCode TEXT;",
                    // timezone offset in second
                    "ALTER TABLE sessions ADD COLUMN timeZoneOffset INTEGER;",
                    // timezone name
                    "ALTER TABLE sessions ADD COLUMN timeZoneName TEXT;"
            );

            sqLiteDatabase.execSQL("ALTER TABLE sessions ADD COLUMN sdkVersion TEXT;");
            sqLiteDatabase.execSQL("ALTER TABLE sessions ADD COLUMN mobileCountryCode INTEGER;");
            // The UPDATE that follows has no WHERE clause, so every existing session gets the same
            // values read now from this device, not from when the session ran. timeZoneOffset
            // converts milliseconds to seconds, e.g. a zone two hours ahead of UTC gives 7,200,000
            // / 1000 = 7200.
            sqLiteDatabase.execSQL("ALTER TABLE sessions ADD COLUMN mobileNetworkCode INTEGER;");

            // fill the columns with values
            sqLiteDatabase.execSQL("UPDATE sessions SET appVersion =?, sessionTimeOut=?, buildNumber=?, osVersion=?, languageCode=?, countryCode=?, timeZoneOffset=?, timeZoneName=?, sdkVersion=?, mobileCountryCode=?, mobileNetworkCode=?",
                    new Object[]{
                            //appVersion
                            packageInfo != null ? packageInfo.versionName : null,
                            //sessionTimeOut,
                            120,
                            //buildNumber
                            packageInfo != null ? packageInfo.versionCode : null,
                            //osVersion
                            Build.VERSION.RELEASE,
                            //languageCode
                            converter.context.getResources().getConfiguration().getLocales().get(0).toString(),
                            //countryCode
                            null,
                            //timeZoneOffset in second
                            TimeZone.getDefault().getOffset(new Date().getTime()) / 1000,
                            //timeZoneName
                            TimeZone.getDefault().getID(),
                            //sdkVersion
                            "6.5.0",
                            //Mcc
                            converter.context.getResources().getConfiguration().mcc,
                            //Mnc
                            converter.context.getResources().getConfiguration().mnc,
                    });

            // update logs old details to new formatted details
            Cursor cursor = sqLiteDatabase.query("logs", new String[]{"_id", "log_details"}, null, null, null, null, null, null);
            // Rewrites each log's log_details into the new format in place, one UPDATE per row
            // matched by _id.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String logDetailJsonString = cursor.getString(cursor.getColumnIndex("log_details"));
                        // A null or malformed string leaves oldLogDetails null, which
                        // convertLogDetails turns into an empty object, so the row is stored as
                        // {}.
                        JSONObject oldLogDetails = null;
                        try {
                            oldLogDetails = new JSONObject(logDetailJsonString);
                        } catch (Exception e) {
                            LOGGER.debug(e.toString());
                        }
                        JSONObject details = converter.convertLogDetails(oldLogDetails);

                        ContentValues cv = new ContentValues(1);
                        cv.put("log_details", details.toString());
                        sqLiteDatabase.update("logs", cv, "_id=?", new String[]{String.valueOf(id)});
                    }
                } finally {
                    // Closed in finally so a failure mid-loop does not leak the cursor.
                    cursor.close();
                }
            }

            // add byte_size column
            sqLiteDatabase.execSQL("ALTER TABLE logs ADD COLUMN byte_size INTEGER;");

            // update logs byte size
            Cursor logCursor = sqLiteDatabase.rawQuery("SELECT * FROM logs", null);
            // Runs after the conversion loop, so byte_size is measured from the already rewritten
            // details.
            if (logCursor != null) {
                try {
                    while (logCursor.moveToNext()) {
                        //get log attributes
                        int logID = logCursor.getInt(logCursor.getColumnIndex("_id"));
                        long logType = logCursor.getLong(logCursor.getColumnIndex("log_type"));
                        // Counts decimal digits, e.g. log_type 12 contributes 2.
                        int logTypeLength = String.valueOf(logType).length();
                        long logDateLong = logCursor.getLong(logCursor.getColumnIndex("log_date"));
                        String logDate = Utils.formatIso8601(new Date(logDateLong));
                        // Length of the ISO 8601 form of log_date, or 0 if formatting returns
                        // null.
                        int logDateLength = logDate != null ? logDate.length() : 0;
                        String logName = logCursor.getString(logCursor.getColumnIndex("log_name"));
                        // log_name is NOT NULL in the logs schema, so length() has a value to
                        // read.
                        int logNameLength = logName.length();
                        long logDetailsLength = 0;
                        try {
                            String logDetailJsonString = logCursor.getString(logCursor.getColumnIndex("log_details"));
                            // Details that fail to parse contribute 0.
                            logDetailsLength = converter.measureSize(new JSONObject(logDetailJsonString));
                        } catch (JSONException e) {
                            LOGGER.debug(e.getLocalizedMessage());
                        }
                        String logUID = logCursor.getString(logCursor.getColumnIndex("log_user_id"));
                        int logUIDLength = logUID != null ? logUID.length() : 0;

                        // Sum of the parts, e.g. type 12 (2) + a 20-character date + name "open"
                        // (4) + details measuring 10 + null user id (0) = 36.
                        long logByteSize = logTypeLength + logDateLength + logNameLength + logDetailsLength + logUIDLength;
                        sqLiteDatabase.execSQL("UPDATE logs SET byte_size = " + logByteSize + " WHERE _id = " + logID + ";");
                    }
                } finally {
                    logCursor.close();
                }
            }
        }
    }

    /**
     * Holds the Context that migrate reads package, locale and network-code data from; the
     * conversion methods do not use it.
     */
    public static class LogDetailsConverter {
        public final Context context;

        public LogDetailsConverter(Context context) {
            this.context = context;
        }

        /**
         * Maps the old wrapper {TYPE, DETAILS} to the new details object: TYPE STRING stores
         * DETAILS under an empty key, e.g. {TYPE: STRING, DETAILS: hi} becomes {"": hi}, and TYPE
         * JSON returns DETAILS itself. Null input, a missing or other TYPE, or missing DETAILS
         * yields an empty object.
         */
        public JSONObject convertLogDetails(JSONObject oldLogDetails) {
            JSONObject newLogDetails = new JSONObject();

            if (oldLogDetails != null) {
                String logType = oldLogDetails.optString("TYPE");

                // optString returns an empty string when TYPE is absent, which skips conversion.
                if (!"".equals(logType)) {
                    Object logDetails = oldLogDetails.opt("DETAILS");
                    // TYPE is compared after trim, so surrounding spaces are tolerated.
                    if ("STRING".equals(logType.trim())) {  // string type
                        if (logDetails != null) {
                            try {
                                newLogDetails = new JSONObject().put("", logDetails);
                            } catch (JSONException e) {
                                LOGGER.debug(e.getLocalizedMessage());
                            }
                        }
                    } else if ("JSON".equals(logType.trim())) { // JSON type
                        if (logDetails != null) {
                            // DETAILS is cast, so for TYPE JSON it has to already be a JSON
                            // object; that same object is returned, not a copy.
                            newLogDetails = (JSONObject) logDetails;
                        }
                    }
                }
            }

            return newLogDetails;

        }

        /**
         * Estimates size recursively: an object adds each key's character count plus its value's
         * size, an array adds its elements, and any other value adds the byte length of its string
         * form in the platform charset. E.g. {a: hé, n: [1, 22]} gives 1 + 3 + 1 + (1 + 2) = 8. A
         * Java null adds 0, while JSONObject.NULL adds 4 for "null".
         */
        public final long measureSize(Object jsonObject) {
            int bytes = 0;
            if (jsonObject != null) {
                if (jsonObject instanceof JSONObject) {
                    JSONObject jObject = (JSONObject) jsonObject;
                    Iterator<String> iterator = jObject.keys();
                    while (iterator.hasNext()) {
                        String k = iterator.next();
                        try {
                            // Entries whose value cannot be read are skipped rather than failing
                            // the whole count.
                            bytes += k.length() + measureSize(jObject.get(k));
                        } catch (JSONException ignored) {
                        }
                    }
                } else if (jsonObject instanceof JSONArray) {
                    JSONArray array = (JSONArray) jsonObject;
                    int jArrayLength = array.length();
                    for (int i = 0; i < jArrayLength; i++) {
                        try {
                            bytes += measureSize(array.get(i));
                        } catch (JSONException ignored) {
                        }
                    }
                } else {
                    bytes += String.valueOf(jsonObject).getBytes().length;
                }
            }

            return bytes;
        }

    }
}

/*
 * Parses the policy column of the first row the data_wallet query returns as JSON into
 * app.config3.AppConfig. When no usable policy is found, it inserts a row holding the default
 * policy's version, string form and isRead value. Both the read and the insert hold the
 * repository's monitor, the lock SdkComponents also takes around its writes. Rows are only added,
 * so earlier policies remain in the table.
 */
package app.config2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.analytics.FollowAnalytics.Config;
import app.config3.AppConfig;
import app.diagnostics.Logger;
import app.storage.db.Repository;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * On construction, makes sure data_wallet holds a policy no older than AppConfig.DEFAULT.
 */
public class PolicyStore {
    public final Repository database;
    public final Context context;
    public final Config config;
    public static final Logger logger = new Logger(PolicyStore.class);

    public PolicyStore(Context context, Repository repository, Config config) {
        this.context = context;
        this.config = config;
        this.database = repository;
        AppConfig storedPolicy;
        synchronized (repository) {
            String[] columns = {"policy"};
            Cursor cursor = repository.getDatabase().query("data_wallet", columns, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A JSON syntax error is logged and treated like an empty table, so the
                        // default gets inserted; the finally block closes the cursor in every
                        // case.
                        storedPolicy = AppConfig.parse(new JSONObject(new JSONTokener(cursor.getString(cursor.getColumnIndex(columns[0])))));
                    } else {
                        storedPolicy = null;
                    }
                } catch (JSONException e) {
                    Repository.logger.debug(e.toString());
                    storedPolicy = null;
                } finally {
                    cursor.close();
                }
            } else {
                storedPolicy = null;
            }
        }
        AppConfig currentPolicy = AppConfig.DEFAULT;
        // Versions are compared as floats, so both must be numeric strings or Float.valueOf throws
        // out of the constructor. A stored 1.0 against a default of 2.0 triggers the insert; equal
        // versions leave the table alone.
        if (storedPolicy == null || Float.valueOf(storedPolicy.version).floatValue() < Float.valueOf(currentPolicy.version).floatValue()) {
            Repository target = this.database;
            String version = currentPolicy.version;
            String policy = currentPolicy.toString();
            int isRead = currentPolicy.version.equals(currentPolicy.version) ? 1 : 0;
            synchronized (target) {
                ContentValues values = new ContentValues();
                values.put("version", version);
                values.put("policy", policy);
                values.put("isRead", Integer.valueOf(isRead));
                target.getDatabase().insert("data_wallet", null, values);
            }
        }
    }
}

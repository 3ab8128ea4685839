/*
 * Names the columns of the triggers table, including its app_launch_count integer, with _ID
 * inherited from BaseColumns and all of them listed in the array.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class TriggerColumns implements BaseColumns {
    public static final String TRIGGER_CONF_IDENTIFIER = "trigger_conf_identifier";
    public static final String CAMPAIGN_IDENTIFIER = "campaign_identifier";
    public static final String BOOLEAN_LOGIC = "boolean_logic";
    public static final String APP_LAUNCH_COUNT = "app_launch_count";

    public static final String[] columns = {
            _ID,
            TRIGGER_CONF_IDENTIFIER,
            CAMPAIGN_IDENTIFIER,
            BOOLEAN_LOGIC,
            APP_LAUNCH_COUNT,
    };
}

/*
 * Names the columns of the triggers_confs table, where campaign_identifier is unique;
 * CursorMapper.getTriggerConf reads _ID, boolean_logic and every_time by these names.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class TriggersConfColumns implements BaseColumns {
    public static final String CAMPAIGN_IDENTIFIER = "campaign_identifier";
    public static final String EVERY_TIME = "every_time";
    public static final String BOOLEAN_LOGIC = "boolean_logic";

    public static final String[] columns = {
            _ID,
            CAMPAIGN_IDENTIFIER,
            EVERY_TIME,
            BOOLEAN_LOGIC,
    };
}

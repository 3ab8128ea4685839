/*
 * Names the columns of the unless_event table, whose trigger_conf_identifier is an INTEGER
 * declared unique, with _ID inherited from BaseColumns.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class UnlessEventColumns implements BaseColumns {
    public static final String TRIGGER_CONF_IDENTIFIER = "trigger_conf_identifier";
    public static final String CAMPAIGN_IDENTIFIER = "campaign_identifier";
    public static final String BOOLEAN_LOGIC = "boolean_logic";

    public static final String[] columns = {
            _ID,
            TRIGGER_CONF_IDENTIFIER,
            CAMPAIGN_IDENTIFIER,
            BOOLEAN_LOGIC,
    };
}

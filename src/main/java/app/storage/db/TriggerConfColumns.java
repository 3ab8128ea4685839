/*
 * Names the columns of the event_conf table created by DatabaseHelper, with threshold and count as
 * integers and operator as text.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class TriggerConfColumns implements BaseColumns {
    public static final String TRIGGER_IDENTIFIER = "trigger_identifier";
    public static final String CAMPAIGN_IDENTIFIER = "campaign_identifier";
    public static final String IDENTIFIER = "identifier";
    public static final String THRESHOLD = "threshold";
    public static final String COUNT = "count";
    public static final String OPERATOR = "operator";


    public static final String[] columns = {
            _ID,
            TRIGGER_IDENTIFIER,
            CAMPAIGN_IDENTIFIER,
            IDENTIFIER,
            THRESHOLD,
            COUNT,
            OPERATOR,
    };
}

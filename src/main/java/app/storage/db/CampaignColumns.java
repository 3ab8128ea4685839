/*
 * Names the columns of the campaigns table that DatabaseHelper creates, with _ID inherited from
 * BaseColumns, and gathers them in one array for queries that project every column.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class CampaignColumns implements BaseColumns {
    public static final String IDENTIFIER = "identifier";
    public static final String HAS_TRIGGER = "has_trigger";
    public static final String NAME = "name";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String VIEWED = "viewed";
    public static final String TRIGGERED = "triggered";
    public static final String CANCELED = "canceled";
    /**
     * The constant is DELAY but the stored column is in_app_delay, matching the campaigns schema.
     */
    public static final String DELAY = "in_app_delay";


    public static final String[] columns = {
            _ID,
            IDENTIFIER,
            HAS_TRIGGER,
            NAME,
            START_DATE,
            END_DATE,
            TYPE,
            CONTENT,
            VIEWED,
            TRIGGERED,
            CANCELED,
            DELAY
    };
}

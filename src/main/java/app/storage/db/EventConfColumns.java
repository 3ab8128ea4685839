/*
 * Names the columns of the events table that DatabaseHelper creates, not of its event_conf table;
 * CursorMapper.getEvent reads these by name to build a TriggerCondition.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class EventConfColumns implements BaseColumns {
    public static final String EVENT_CONF_IDENTIFIER = "event_conf_identifier";
    public static final String CAMPAIGN_IDENTIFIER = "campaign_identifier";
    public static final String NAME = "name";
    public static final String IS_UNLESS_EVENT = "is_unless_event";
    public static final String TYPE = "type";
    public static final String DETAIL_STRING = "detail_string";
    public static final String DETAIL_HASH = "detail_hash";
    /**
     * Stored as an integer flag; getEvent treats any value above zero as true.
     */
    public static final String UNLESS_EVENT_TRIGGERED = "unless_event_triggered";

    public static final String[] columns = {
            _ID,
            EVENT_CONF_IDENTIFIER,
            CAMPAIGN_IDENTIFIER,
            NAME,
            IS_UNLESS_EVENT,
            TYPE,
            DETAIL_STRING,
            DETAIL_HASH,
            UNLESS_EVENT_TRIGGERED,
    };
}

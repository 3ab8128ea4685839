/*
 * Names the columns of the fa_push_message table, which is keyed by id and has no _id column;
 * CursorMapper.getPushMessage reads data, id, added_time and state by these names.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class PushMessageColumns implements BaseColumns {
    // Primary key
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String DATA = "data";
    public static final String ADDED_TIME = "added_time";
    public static final String STATE = "state";


    public static final String[] columns = {
            ID,
            TYPE,
            DATA,
            ADDED_TIME,
            STATE,
    };
}

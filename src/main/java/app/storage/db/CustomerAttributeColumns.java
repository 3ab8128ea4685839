/*
 * Names the columns of the user_attribute table. The array has no _ID, since that table declares
 * none and is keyed by customer_id, attribute_key, attribute_value and action_type together, so a
 * repeated combination collides on the primary key.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class CustomerAttributeColumns implements BaseColumns {
    public static final String CUSTOMER_ID = "customer_id";
    public static final String CUSTOMER_ID_TYPE = "customer_id_type";
    public static final String ATTRIBUTE_KEY = "attribute_key";
    public static final String ATTRIBUTE_VALUE = "attribute_value";
    public static final String ATTRIBUTE_TYPE = "attribute_type";
    public static final String ATTRIBUTE_ADDED_TIME = "attribute_added_time";
    public static final String ACTION_TYPE = "action_type";

    public static final String[] columns = {
            CUSTOMER_ID,
            CUSTOMER_ID_TYPE,
            ATTRIBUTE_KEY,
            ATTRIBUTE_VALUE,
            ATTRIBUTE_TYPE,
            ACTION_TYPE,
            ATTRIBUTE_ADDED_TIME
    };
}

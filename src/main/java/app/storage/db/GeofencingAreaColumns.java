/*
 * Names the columns of the geofencing_areas table, where latitude and longitude are REAL and
 * radius an INTEGER, with _ID from BaseColumns.
 */
package app.storage.db;

import android.provider.BaseColumns;

public abstract class GeofencingAreaColumns implements BaseColumns {
    public static final String TRIGGER_CONF_IDENTIFIER = "trigger_conf_identifier";
    public static final String CAMPAIGN_IDENTIFIER = "campaign_identifier";
    public static final String AREA_ID = "area_id";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String RADIUS = "radius";

    public static final String[] columns = {
            _ID,
            TRIGGER_CONF_IDENTIFIER,
            CAMPAIGN_IDENTIFIER,
            AREA_ID,
            LATITUDE,
            LONGITUDE,
            RADIUS,
    };
}

/*
 * Two tags marking whether an identifier is a device or user identifier.
 */
package app.identity;

public enum IdTag {
    DEVICE_ID_TAG("deviceId"),
    USER_ID_TAG("userId");

    IdTag(String label) {
    }
}

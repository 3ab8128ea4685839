package app.attribute;

import android.content.ContentValues;
import android.content.Context;

import app.analytics.FollowAnalytics;
import app.prefs.SettingsStore;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.pending.SessionManager;
import app.storage.db.Repository;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class set or save the attribute
 */
public class AttributeManager {

    public static final Logger logger = new Logger(AttributeManager.class);

    public final Repository repository;
    public final SettingsStore config;

    public String customerId;
    public String customerIdType;
    public String userIdKey;

    public SessionManager syncScheduler;

    /**
     * customerId is "SOR-SDK_" plus the lowercase hex MD5 of "android" and the package name,
     * falling back to the package name without dots if MD5 is unavailable.
     */
    public AttributeManager(Context context, Repository repository, SettingsStore config) {
        this.userIdKey = "user_id";
        this.repository = repository;
        String hashSource = "android" + context.getPackageName();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(hashSource.getBytes());
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte hashByte : hash) {
                // Masking with 0xff keeps negative bytes positive; padding makes each byte exactly
                // two hex digits, e.g. 0x0a becomes "0a".
                StringBuilder hex = new StringBuilder(Integer.toHexString(hashByte & 0xff));
                while (hex.length() < 2) {
                    hex.insert(0, "0");
                }
                hexString.append(hex);
            }
            hashSource = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hashSource = hashSource.replace(".", "");
        }
        this.customerId = "SOR-SDK_" + hashSource;
        this.customerIdType = AppConfig.getAdvertisingId();
        // Without an advertising id, or when it equals the installation id, the installation id is
        // used and the key becomes device_id.
        if (this.customerIdType == null || customerIdType.equalsIgnoreCase(AppConfig.getDeviceId())) {
            this.userIdKey = "device_id";
            this.customerIdType = AppConfig.getDeviceId();
        }
        this.config = config;
    }

    /**
     * Save attribute with identifier. The value can be null.
     * The key cannot exceed 256 characters.
     * <p>
     * A null value keeps its action only with SET_EMPTY; otherwise the action becomes NONE.
     *
     * @param key    The attribute key
     * @param value  The attribute value (or null)
     * @param action The action associated with this attribute
     * @param type   The attribute type (or null, considered as String)
     * @return true if the attribute has been saved
     */
    public boolean setAttribute(String key, Object value, AttributeAction action, AttributeType type) {
        // Must run before validation so a null value never carries ADD or REMOVE.
        action = (value == null && action != AttributeAction.SET_EMPTY) ? AttributeAction.NONE : action;

        if (key == null || !keyCheck(key)) {
            return false;
        }

        if (!config.optedIn) {
            logger.log("Attribute: " + key + " ,Type: " + type + " ,Value: " + value + " discarded.");
            return false;
        }

        // Passes customerIdType and userIdKey, so those land in customer_id and customer_id_type.
        Attribute attribute = new Attribute(customerIdType, userIdKey);
        attribute.key = key;
        attribute.action = action;
        // This default is overwritten by the next assignment; the STRING fallback actually happens
        // at write time.
        if (type == null) {
            attribute.type = AttributeType.STRING;
        }
        attribute.type = type;
        attribute.value = value;

        // Locks the repository so the remove and insert pair is not interleaved with other
        // writers.
        synchronized (repository) {
            try {
                Repository.logger.log("Save Attributes  : " + attribute);
                ContentValues values = new ContentValues();
                values.put("customer_id", attribute.customerId);
                values.put("customer_id_type", attribute.customerIdType);
                Object attributeValue = attribute.value;
                if (attributeValue == null) {
                    values.put("attribute_value", (String) null);
                } else {
                    values.put("attribute_value", String.valueOf(attributeValue));
                }
                AttributeType savedType = attribute.type;
                values.put("attribute_type", (savedType != null ? savedType : AttributeType.STRING).name());
                values.put("attribute_key", attribute.key);
                values.put("action_type", attribute.getActionName());
                values.put("attribute_added_time", System.currentTimeMillis());
                AttributeAction savedAction = attribute.action;
                // Set add or remove accumulate rows; every other action replaces earlier rows for
                // the attribute first.
                if (savedAction != AttributeAction.SET_ADD && savedAction != AttributeAction.SET_REMOVE) {
                    repository.deleteUserAttribute(attribute);
                }
                repository.getDatabase().insertOrThrow("user_attribute", null, values);
            } catch (Throwable e) {
                Repository.logger.logWithLevel("Cannot save duplicate attributes" + attribute,
                        FollowAnalytics.LogLevel.Warning);
            }
        }
        if (syncScheduler != null) {
            syncScheduler.onConnectivityChanged(false);
        }

        return true;
    }

    /**
     * The key cannot exceed 256 characters. Cannot be null or empty.
     *
     * @param key   The attribute key
     * @param value The integer value or null
     * @return true if the attribute has been saved
     */
    public boolean setIntegerAttribute(String key, Integer value) {
        // An Integer always fits in a long, so only null-free values pass straight through.
        if (isWithinLongRange(value)) {
            return setAttribute(key, value, AttributeAction.NONE, AttributeType.INTEGER);
        }
        return false;
    }

    public boolean setStringAttribute(String key, String value) {
        // Null is accepted; non-null strings are limited to 256 characters after trimming.
        if (value == null || (value != null && isValidLength(value))) {
            return setAttribute(key, value, AttributeAction.NONE, AttributeType.STRING);
        } else {
            logger.log("Cannot add value : " + value + " from this key : " + key + ". Due to limitation in length restrictions : "
                    + 256);
            return false;
        }
    }

    /**
     * @param key   The attribute key
     * @param value The date value using the format yyyy-MM-dd or null
     * @return true if the attribute has been saved
     */
    public boolean setDateAttribute(String key, Date value) {
        // A null date makes format throw, leaving null, which is stored as a NONE action.
        String reformattedStr = null;
        try {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            reformattedStr = myFormat.format(value);
        } catch (Exception e) {
            // ignore
        }
        return setAttribute(key, reformattedStr, AttributeAction.NONE, AttributeType.STRING);
    }

    public boolean isValidLength(String value) {
        return !(value.trim().length() > 256);
    }

    public boolean isWithinLongRange(Number value) {
        // Compares via decimal text, so only the upper bound is checked; null counts as within
        // range.
        return value == null || (new BigDecimal(value.toString()).compareTo(new BigDecimal(Long.MAX_VALUE)) <= 0);
    }

    /**
     * The key must not be a reserved keyword and its trimmed length must be between 1 and 256 characters.
     *
     * @param key The attribute key
     * @return true if the key is correct
     */
    private boolean keyCheck(String key) {

        // The reserved keys are matched exactly, before trimming.
        if (key.compareTo("current_device") == 0) {
            logger.log("Cannot add key " + key + ". " + "Keyword reserved in FollowAnalytics SDK");
            return false;
        }

        if (key.compareTo("current_user") == 0) {
            logger.log("Cannot add key " + key + ". " + "Keyword reserved in FollowAnalytics SDK");
            return false;
        }

        String subString = key.trim();
        int maxCharsAllowed = 256;

        int length = subString.length();

        // Whitespace-only keys trim to length 0 and are rejected.
        if (length != 0 && length <= maxCharsAllowed) {
            return true;
        }
        logger.log("Attribute key " + key + " cannot be empty or null.");
        return false;
    }
}

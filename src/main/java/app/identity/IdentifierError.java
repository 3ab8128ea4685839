/*
 * Catalogues identifier problems found when comparing the FollowAnalytics and Tune SDK
 * identifiers, each carrying a message, an identifier tag and the SDK at fault. A static index
 * built at class load maps a single-entry map of tag to SDK onto its error, so callers can look up
 * an error by tag and SDK through fromKey.
 */
package app.identity;

import java.util.HashMap;
import java.util.Map;

public enum IdentifierError {
    MISSING_FA_DEVICE_ID("FollowAnalytics SDK device identifier is null", IdTag.DEVICE_ID_TAG, SdkName.FOLLOW_ANALYTICS),
    MISSING_FA_USER_ID("FollowAnalytics SDK user identifier is null", IdTag.USER_ID_TAG, SdkName.FOLLOW_ANALYTICS),
    MISSING_TUNE_DEVICE_ID("Tune SDK device identifier is null", IdTag.DEVICE_ID_TAG, SdkName.TUNE),
    MISSING_TUNE_USER_ID("Tune SDK user identifier is null", IdTag.USER_ID_TAG, SdkName.TUNE),
    /**
     * A null SDK marks a mismatch between both SDKs rather than a fault in one of them.
     */
    MISS_MATCHING_DEVICE_ID("FollowAnalytics SDK and Tune SDK device identifiers does not match", IdTag.DEVICE_ID_TAG, null),
    MISS_MATCHING_USER_ID("FollowAnalytics SDK and Tune SDK user identifiers does not match", IdTag.USER_ID_TAG, null),
    /**
     * Both fields null, so its index key is the map {null: null}.
     */
    DEFAULT_TUNE_ERROR_MESSAGE("Tune SDK is not correctly set up", null, null);

    public String message;
    public IdTag identifierTag;
    public SdkName sdk;

    IdentifierError(String message, IdTag identifierTag, SdkName sdk) {
        this.message = message;
        this.identifierTag = identifierTag;
        this.sdk = sdk;
    }

    /**
     * Every key is distinct here: (device, FA), (user, FA), (device, Tune), (user, Tune), (device,
     * null), (user, null) and (null, null).
     */
    public static final Map<Map<IdTag, SdkName>, IdentifierError> byKey;

    // each error is indexed by a single-entry map of its tag to its SDK
    static {
        byKey = new HashMap<>();
        for (IdentifierError e : IdentifierError.values()) {
            Map<IdTag, SdkName> key = new HashMap<>();
            key.put(e.identifierTag, e.sdk);
            byKey.put(key, e);
        }
    }

    /**
     * Matches by map equality, so the key must hold exactly one entry; {USER_ID_TAG: null} returns
     * MISS_MATCHING_USER_ID, and an unknown or multi-entry map returns null.
     */
    public static IdentifierError fromKey(Map<IdTag, SdkName> key) {
        return byKey.get(key);
    }
}

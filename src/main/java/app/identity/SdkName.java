/*
 * Names the two SDKs whose identifiers IdentifierError compares.
 */
package app.identity;

public enum SdkName {
    FOLLOW_ANALYTICS("FollowAnalytics"),
    TUNE("Tune SDK");

    SdkName(String label) {}
}

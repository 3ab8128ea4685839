/*
 * Lists the three kinds of target a configuration entry can point to.
 */
package app.config.model;

public enum ConfigTargetKind {
    Url,
    MediaLibrary,
    LoginPage;

    ConfigTargetKind() {
    }
}

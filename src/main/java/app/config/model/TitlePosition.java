/*
 * Lists the two title placements used by ConfigNavigationBarSection.
 */
package app.config.model;

public enum TitlePosition {
    Left,
    Center;

    TitlePosition() {
    }
}

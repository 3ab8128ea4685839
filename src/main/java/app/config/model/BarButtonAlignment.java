/*
 * Lists the four placements a bar button cart visual can report through getType.
 */
package app.config.model;

public enum BarButtonAlignment {
    Right,
    Center,
    Badge,
    None;

    BarButtonAlignment() {
    }
}

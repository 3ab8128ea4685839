package app.attribute;

/**
 * The operation to perform when adding an attribute.
 * SET_EMPTY allows setting a null value.
 */
public enum AttributeAction {
    /**
     * The value strings are what gets stored as the action type.
     */
    SET_ADD("ADD"),
    SET_REMOVE("REMOVE"),
    /**
     * Stored as "DEL"; lets a null value keep a deleting action.
     */
    SET_EMPTY("DEL"),
    NONE("none");

    public final String value;

    AttributeAction(String val) {
        value = val;
    }
}

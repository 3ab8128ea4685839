package app.attribute;

/**
 * The attribute types.
 */
public enum AttributeType {
    /**
     * Only the constant name is persisted, so renaming one changes stored data.
     */
    DOUBLE, INTEGER, LONG, BOOLEAN, FLOAT, BIG_DECIMAL, STRING;
}

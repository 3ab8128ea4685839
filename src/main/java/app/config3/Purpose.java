/*
 * Named purpose of a language that links the recipients it uses and their data elements; purposes
 * sort by name.
 */
package app.config3;

import java.util.HashMap;
import java.util.Map;

public class Purpose
    implements Comparable
{
    final public String name;
    /**
     * Holds either the language's shared Recipient or one built only for this purpose, keyed by
     * recipient name.
     */
    final public Map<String,Recipient> recipients = new HashMap<>();
    final public Map<String,DataElement> dataElements = new HashMap<>(); // mapped by "recipientName:dataElementName"

    // --- Comparable

    @Override
    public int compareTo(Object _that)
    {
        Purpose that = (Purpose) _that;
        return this.name.compareTo(that.name);
    }

    // --- lifecycle

    public Purpose(Language language, String name)
    {
        this.name = name;
    }
}

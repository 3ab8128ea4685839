/*
 * Named legal text entry of a language, ordered alphabetically by its name.
 */
package app.config3;

public class LegalText
implements Comparable
{
    final public String name;

    // --- Comparable

    @Override
    public int compareTo(Object _that)
    {
        LegalText that = (LegalText) _that;
        return this.name.compareTo(that.name);
    }

    // --- lifecycle

    public LegalText(Language language, String name)
    {
        this.name = name;
    }
}

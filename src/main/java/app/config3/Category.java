/*
 * Identifies a data category by its technical name and orders categories alphabetically by that
 * name.
 */
package app.config3;

public class Category
    implements Comparable
{
    final public String technicalName;

    // --- Comparable

    @Override
    public int compareTo(Object _that)
    {
        Category that = (Category) _that;
        return this.technicalName.compareTo(that.technicalName);
    }

    // --- lifecycle

    public Category(Language language, String technicalName)
    {
        this.technicalName = technicalName;
    }
}

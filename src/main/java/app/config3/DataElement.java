/*
 * Represents one named data element under a recipient and resolves its category from the
 * recipient's language while parsing. Elements sort by recipient name first, then by their own
 * name.
 */
package app.config3;

import org.json.JSONObject;

public class DataElement
    implements Comparable
{
    final public Recipient recipient;
    final public String name;

    public static DataElement parse(Recipient recipient, String name, JSONObject config)
    {
        Language language = recipient.language;

        JSONObject configCategory = (config == null) ? null : config.optJSONObject("category");
        String categoryName = (configCategory == null) ? "" : configCategory.optString("technical_name", "");
        // The category comes from the language map when the technical name matches; otherwise a
        // fresh Category is made, and it is not added back to the language.
        Category category = language.categories.get(categoryName);
        if(category == null)
        {
            category = new Category(language, categoryName);
            String categoryTitle = (configCategory == null) ? null : configCategory.optString("title", categoryName);
        }

        DataElement dataElement = new DataElement(recipient, name, category);
        String dataElementTitle = (config == null) ? null : config.optString("title", name);
        return dataElement;
    }

    // --- Comparable

    @Override
    public int compareTo(Object _that)
    {
        DataElement that = (DataElement) _that;
        // Example: (ads, email) sorts before (ads, phone), which sorts before (crm, age).
        int ret = this.recipient.name.compareTo(that.recipient.name);
        if(ret == 0)
            ret = this.name.compareTo(that.name);
        return ret;
    }

    // --- lifecycle

    public DataElement(Recipient recipient, String name, Category category)
    {
        this.recipient = recipient;
        this.name = name;
    }
}

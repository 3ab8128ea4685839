/*
 * Models a named recipient of data within a language, with its data elements keyed by name. The
 * static parse goes through the private constructor, which reads the data_elements block and
 * builds each element with this recipient as its owner. With a null config the recipient ends up
 * with no data elements.
 */
package app.config3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Recipient
    implements Comparable
{
    final public Language language;
    final public String name;
    final public Map<String,DataElement> dataElements = new HashMap<>();

    // --- Comparable

    @Override
    public int compareTo(Object _that)
    {
        Recipient that = (Recipient) _that;
        return this.name.compareTo(that.name);
    }

    // --- lifecycle

    public Recipient(Language language, String name)
    {
        // Builds a recipient whose data-element map is empty, without reading any JSON.
        this.language = language;
        this.name = name;
    }

    private Recipient(Language language, String name, JSONObject config)
    {
        this.language = language;
        this.name = name;
        if(config != null)
        {
            String title = config.optString("title", name);
            String description = config.optString("description", "");

            JSONObject configDataElements = config.optJSONObject("data_elements");
            if(configDataElements != null)
            {
                for(Iterator<String> it = configDataElements.keys(); it.hasNext();)
                {
                    String dataElementName = it.next();
                    // Unlike AppConfig.parse, values that are not objects are not skipped here;
                    // DataElement.parse receives null and still builds an element.
                    JSONObject configDataElement = configDataElements.optJSONObject(dataElementName);
                    // Passing this from inside the constructor is what ties each element's
                    // recipient field to the object being built.
                    DataElement dataElement = DataElement.parse(this, dataElementName, configDataElement);
                    dataElements.put(dataElementName, dataElement);
                }
            }
        }
    }

    public static Recipient parse(Language language, String name, JSONObject json)
    {
        return new Recipient(language, name, json);
    }

}// Recipient

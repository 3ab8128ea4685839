/*
 * Groups the legal texts, categories, recipients and purposes of one language, each map keyed by
 * its JSON key. AppConfig.parse fills these maps, and languages sort by name.
 */
package app.config3;

import java.util.HashMap;
import java.util.Map;

public class Language
    implements Comparable
{
    final public String name;
    final public Map<String,LegalText> legalTexts = new HashMap<>();
    final public Map<String,Category> categories = new HashMap<>();
    final public Map<String,Recipient> recipients = new HashMap<>();
    final public Map<String,Purpose> purposes = new HashMap<>();

    // --- Comparable

    @Override
    public int compareTo(Object _that)
    {
        Language that = (Language) _that;
        return this.name.compareTo(that.name);
    }

    // --- lifecycle

    public Language(AppConfig config, String name)
    {
        this.name = name;
    }
}

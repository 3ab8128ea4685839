/*
 * Builds an in-memory model of an app configuration from JSON: languages, each holding legal
 * texts, categories, recipients and purposes keyed by their JSON key. parse walks the tree
 * top-down, creating a Language, filling its maps, and then storing it in the config's languages
 * map. A purpose links to recipients and data elements and reuses a language-level recipient of
 * the same name when one was already read, so the recipients section must be handled before
 * purposes. The input JSON text is kept next to the parsed model and is what toString returns.
 */
package app.config3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppConfig
{
    /**
     * Fallback configuration whose language map is empty; its version comes from the field
     * initializer, since the constructor only stores the text.
     */
    final static public AppConfig DEFAULT = new AppConfig("{\"version\":\"0.0\"}");

    // --- static interface : parse

    public static AppConfig parse(JSONObject json)
    {
        // A null input yields null rather than an empty config, so callers must check the result
        // or fall back to DEFAULT.
        if(json == null)
            return null;

        // The config keeps the serialized form of the input object, which toString later returns
        // verbatim.
        AppConfig config = new AppConfig(json.toString());
        config.version = json.optString("version", "0.0");

        JSONObject configLanguages = json.optJSONObject("languages");
        if(configLanguages != null)
        {
            for(Iterator<String> itLanguage = configLanguages.keys(); itLanguage.hasNext();)
            {
                String languageName = itLanguage.next();
                JSONObject configLanguage = configLanguages.optJSONObject(languageName);
                // Entries whose value is not a JSON object are skipped; the same rule applies to
                // each nested section below.
                if(configLanguage == null)
                    continue;
                Language language = new Language(config, languageName);
                String languageTitle = configLanguage.optString("title", "");

                JSONObject configLegalTexts = configLanguage.optJSONObject("legal_texts");
                if(configLegalTexts != null)
                {
                    for(Iterator<String> itLegalText = configLegalTexts.keys(); itLegalText.hasNext();)
                    {
                        String legalTextName = itLegalText.next();
                        JSONObject configLegalText = configLegalTexts.optJSONObject(legalTextName);
                        if(configLegalText == null)
                            continue;
                        LegalText legalText = new LegalText(language, legalTextName);
                        String legalTextTitle = configLegalText.optString("title", legalTextName);
                        String legalTextBody = configLegalText.optString("text", "");
                        language.legalTexts.put(legalTextName, legalText);
                    }
                }

                JSONObject configCategories = configLanguage.optJSONObject("categories");
                if(configCategories != null)
                {
                    for(Iterator<String> itCategory = configCategories.keys(); itCategory.hasNext();)
                    {
                        String categoryName = itCategory.next();
                        JSONObject configCategory = configCategories.optJSONObject(categoryName);
                        if(configCategory == null)
                            continue;
                        Category category = new Category(language, categoryName);
                        String categoryTitle = configCategory.optString("title", categoryName);
                        String categoryDescription = configCategory.optString("description", "");
                        language.categories.put(categoryName, category);
                    }
                }

                JSONObject configRecipients = configLanguage.optJSONObject("recipients");
                if(configRecipients != null)
                {
                    for(Iterator<String> itRecipient = configRecipients.keys(); itRecipient.hasNext();)
                    {
                        String recipientName = itRecipient.next();
                        JSONObject configRecipient = configRecipients.optJSONObject(recipientName);
                        if(configRecipient == null)
                            continue;
                        // Language-level recipients are parsed in full here, including their own
                        // data elements, before any purpose refers to them.
                        Recipient recipient = Recipient.parse(language, recipientName, configRecipient);
                        language.recipients.put(recipientName, recipient);
                    }
                }

                JSONObject configPurposes = configLanguage.optJSONObject("purposes");
                if(configPurposes != null)
                {
                    for(Iterator<String> itPurpose = configPurposes.keys(); itPurpose.hasNext();)
                    {
                        String purposeName = itPurpose.next();
                        JSONObject configPurpose = configPurposes.optJSONObject(purposeName);
                        if(configPurpose == null)
                            continue;

                        Purpose purpose = new Purpose(language, purposeName);
                        String purposeTitle = configPurpose.optString("title", purposeName);
                        String purposeDescription = configPurpose.optString("description", "");

                        JSONObject configRecipients2 = configPurpose.optJSONObject("recipients");
                        if(configRecipients2 != null)
                        {
                            for(Iterator<String> itRecipient = configRecipients2.keys(); itRecipient.hasNext();)
                            {
                                String recipientName = itRecipient.next();
                                // Looking up by name lets a purpose share the Recipient instance
                                // declared under the language; if there is none, one is built from
                                // the purpose's own block and kept only in this purpose, not in
                                // language.recipients.
                                Recipient recipient = language.recipients.get(recipientName);
                                JSONObject configRecipient = configRecipients2.optJSONObject(recipientName);
                                if(recipient == null)
                                    recipient = Recipient.parse(language, recipientName, configRecipient);
                                purpose.recipients.put(recipientName, recipient);

                                // The recipient is linked even when its value is not an object;
                                // only the data-element scan below needs the object.
                                if(configRecipient == null)
                                    continue;

                                JSONObject configDataElements = configRecipient.optJSONObject("data_elements");
                                if(configDataElements != null)
                                {
                                    for(Iterator<String> itDataElement = configDataElements.keys(); itDataElement.hasNext();)
                                    {
                                        String dataElementName = itDataElement.next();
                                        // A recipient built from the purpose block has already
                                        // parsed these same data elements, so this lookup normally
                                        // finds them; a new one is parsed when the shared
                                        // recipient lacks that name.
                                        DataElement dataElement = recipient.dataElements.get(dataElementName);
                                        JSONObject configDataElement = configDataElements.optJSONObject(dataElementName);
                                        if(dataElement == null)
                                            dataElement = DataElement.parse(recipient, dataElementName, configDataElement);
                                        // Keys combine recipient and element names so equal
                                        // element names under different recipients stay distinct,
                                        // e.g. recipient "ads" and element "email" give
                                        // "ads:email".
                                        purpose.dataElements.put(recipientName + ":" + dataElementName, dataElement);
                                    }
                                }
                            }
                        }
                        language.purposes.put(purposeName, purpose);
                    }
                }

                config.languages.put(languageName, language);
            }
        }

        return config;
    }

    // --- members

    public String version = "0.0";
    public Map<String,Language> languages = new HashMap<>();
    public String rawJson;

    // --- toString

    @Override
    public String toString()
    {
        // String concatenation turns a null rawJson into the text "null" instead of throwing.
        String ret = "";
        ret += rawJson;
        return ret;
    }

    // --- lifecycle

    public AppConfig(String rawJson)
    {
        this.rawJson = rawJson;
    }
}

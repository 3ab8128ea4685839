/*
 * Builds a ConfigSection from one section's JSON object: scalar flags, an optional navigation bar,
 * the section type and URL, images, redirect hints, web-content rules, features, left and right
 * bar buttons, URL checks and an optional external-links policy. parseSection drives the whole
 * pass and hands the web_content object to parseWebContent. parseWebContent uses
 * getConfigCollection to turn each optional array of objects into a list through a per-item
 * lambda. An unknown section, feature or script-execution type string stops parsing with an
 * IllegalArgumentException, so no partly built section is returned.
 */
package app.config.parse;

import app.config.model.BarButtonIcon;
import app.config.model.ConfigBase;
import app.config.model.ConfigCheckByUrl;
import app.config.model.ConfigCssItem;
import app.config.model.ConfigExternalLinkPoliticsSet;
import app.config.model.ConfigFeatureBarcodeScanner;
import app.config.model.ConfigFeatureCart;
import app.config.model.ConfigFeatureVoiceSearch;
import app.config.model.BarButton;
import app.config.model.ConfigNavigationBarButtons;
import app.config.model.ConfigNavigationBarItem;
import app.config.model.ConfigScript;
import app.config.model.ConfigScriptBody;
import app.config.model.ConfigScriptExecution;
import app.config.model.ConfigSection;
import app.config.model.ConfigSelectorToRemove;
import app.config.model.ConfigTargetKind;
import app.config.model.ScannerPosition;
import app.config.model.WebContentConfig;
import app.webview.links.WebLinkKt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Holds only static methods and no fields, so separate calls share no state.
 */
public final class SectionParser {

    /**
     * Keys read without a presence check (type, url, web_content, features, navigation_bar_buttons
     * and its two button arrays) must be present in the input; pull_to_refresh is read with an
     * explicit default of false.
     */
    public static ConfigSection parseSection(JsonObject input) {
        String title = WebLinkKt.getNullableString(input, "title");

        boolean showTransitionLoader = WebLinkKt.getBoolean(input, "show_transition_loader");
        boolean preventZooming = WebLinkKt.getBoolean(input, "prevent_zooming");
        boolean pullToRefresh = WebLinkKt.getBooleanOrDefault(input, "pull_to_refresh", false);

        ConfigNavigationBarItem navbar = null;
        // navbar stays null when the key is absent; the object itself is parsed by NavBarParser.
        if (input.has("navigation_bar")) {
            JsonObject navbarJson = input.getAsJsonObject("navigation_bar");
            navbar = NavBarParser.parseNavBar(navbarJson);
        }

        boolean allowScrollWhileLoading = WebLinkKt.getBoolean(input, "allow_scroll_while_loading");
        int percentageBeforeProgressIsShown =
                WebLinkKt.getInt(input, "loading_percentage_before_show");

        // Maps the type string to a target kind, for example "url" gives ConfigTargetKind.Url,
        // while "webview" throws "Wrong section type - webview" before any later key is read.
        String typeStr = WebLinkKt.getString(input, "type");
        ConfigTargetKind target;
        switch (typeStr) {
            case "login_page":
                target = ConfigTargetKind.LoginPage;
                break;
            case "media_library":
                target = ConfigTargetKind.MediaLibrary;
                break;
            case "url":
                target = ConfigTargetKind.Url;
                break;
            default:
                throw new IllegalArgumentException("Wrong section type - " + typeStr);
        }

        String url = WebLinkKt.getString(input, "url");

        BarButtonIcon image = WebLinkKt.getNullableImage(input, "image");
        BarButtonIcon activeImage = WebLinkKt.getNullableImage(input, "active_image");

        List<String> redirectHints;
        // An absent key gives an immutable empty list, while a present array gives a mutable list
        // in array order, for example ["a","b"] gives [a, b].
        if (!input.has("redirect_hints")) {
            redirectHints = Collections.emptyList();
        } else {
            try {
                JsonArray hintsJson = input.getAsJsonArray("redirect_hints");
                redirectHints = new ArrayList<>();
                for (JsonElement hint : hintsJson) {
                    redirectHints.add(hint.getAsString());
                }
            } catch (UnsupportedOperationException | ClassCastException e) {
                throw WebLinkKt.wrongTypeException(input, "redirect_hints", "String array");
            }
        }

        WebContentConfig webContent = parseWebContent(input.getAsJsonObject("web_content"));

        List<ConfigBase> features = new ArrayList<ConfigBase>();
        // Each element must be a JSON object whose own type field picks the feature class;
        // features keep array order.
        for (JsonElement item : input.getAsJsonArray("features")) {
            JsonObject json = item.getAsJsonObject();
            String type = WebLinkKt.getString(json, "type");
            ConfigBase feature;
            switch (type) {
                case "cart":
                    boolean show0 = WebLinkKt.getBoolean(json, "show_0");
                    feature = new ConfigFeatureCart(show0);
                    break;
                case "voice_search":
                    // Voice search and barcode scanner both read their position through
                    // VoiceSearchPositionParser.
                    ScannerPosition position = VoiceSearchPositionParser.parse(json);
                    BarButtonIcon icon = WebLinkKt.getNullableImage(json, "icon");
                    String language = WebLinkKt.getString(json, "language");
                    String urlPattern = WebLinkKt.getString(json, "url_pattern");
                    feature = new ConfigFeatureVoiceSearch(position, icon, language, urlPattern);
                    break;
                case "barcode_scanner":
                    // position and urlPattern were declared in the voice_search case; they stay in
                    // scope across the shared switch block and are assigned fresh here before use.
                    position = VoiceSearchPositionParser.parse(json);
                    urlPattern = WebLinkKt.getString(json, "url_pattern");
                    feature = new ConfigFeatureBarcodeScanner(position, urlPattern);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong feature type");
            }

            features.add(feature);
        }

        // Both button arrays are parsed by the same NavButtonParser call, and each keeps its array
        // order.
        JsonObject jsonButtons = input.getAsJsonObject("navigation_bar_buttons");
        List<BarButton> leftButtons = new ArrayList<>();
        for (JsonElement item : jsonButtons.getAsJsonArray("left_buttons")) {
            JsonObject json = item.getAsJsonObject();
            BarButton button = NavButtonParser.parseButtonOrStates(json);
            leftButtons.add(button);
        }

        List<BarButton> rightButtons = new ArrayList<>();
        for (JsonElement item : jsonButtons.getAsJsonArray("right_buttons")) {
            JsonObject json = item.getAsJsonObject();
            BarButton button = NavButtonParser.parseButtonOrStates(json);
            rightButtons.add(button);
        }

        ConfigNavigationBarButtons buttons = new ConfigNavigationBarButtons(leftButtons, rightButtons);

        // Gson's getAsJsonArray returns null for a missing key, so an absent handles_urls yields
        // an empty list instead of failing in the loop.
        Iterable<JsonElement> handlesUrlsJson = input.getAsJsonArray("handles_urls");
        if (handlesUrlsJson == null) {
            handlesUrlsJson = Collections.emptyList();
        }
        List<ConfigCheckByUrl> handlesUrls = new ArrayList<>();
        for (JsonElement item : handlesUrlsJson) {
            JsonObject json = item.getAsJsonObject();
            ConfigCheckByUrl url1 = WebLinkKt.parseUrlCheck(json);
            handlesUrls.add(url1);
        }

        ConfigExternalLinkPoliticsSet externalLinks = null;
        // externalLinks stays null when absent; the helper is given the whole section object, not
        // the external_links value.
        if (input.has("external_links")) {
            externalLinks = WebLinkKt.getExternalLinksPolicy(input);
        }

        // The constructor arguments are positional, so their order here must match ConfigSection
        // and differs from the order the values were read above.
        return new ConfigSection(title, image, activeImage, target, url,
                percentageBeforeProgressIsShown, allowScrollWhileLoading,
                showTransitionLoader, preventZooming, pullToRefresh,
                navbar, buttons,
                webContent, features, redirectHints, handlesUrls, externalLinks);
    }

    /**
     * All three rule arrays are optional through getConfigCollection; only the cart counter
     * selector can come back null.
     */
    private static WebContentConfig parseWebContent(JsonObject input) {
        String cartCounterSelector = WebLinkKt.getNullableString(input, "shopping_cart_counter_selector");

        List<ConfigSelectorToRemove> selectorsToRemove = getConfigCollection(input, "selectors_to_remove", collection -> {
            String label = WebLinkKt.getString(collection, "label");
            String selectorToRemove = WebLinkKt.getString(collection, "selector_to_remove");

            String subSelectorToCheck = WebLinkKt.getNullableString(collection, "sub_selector_to_check");
            // Missing optional check fields become empty strings, so ConfigSelectorToRemove never
            // receives null for them.
            if (subSelectorToCheck == null) {
                subSelectorToCheck = "";
            }
            String innerHtmlToCheck = WebLinkKt.getNullableString(collection, "innerHTML_to_check");
            if (innerHtmlToCheck == null) {
                innerHtmlToCheck = "";
            }

            return new ConfigSelectorToRemove(label, selectorToRemove, subSelectorToCheck, innerHtmlToCheck);
        });

        List<ConfigCssItem> cssItems = getConfigCollection(input, "css", collection -> {
            String label = WebLinkKt.getString(collection, "label");
            String selector = WebLinkKt.getString(collection, "selector");
            String properties = WebLinkKt.getString(collection, "properties");

            return new ConfigCssItem(label, selector, properties);
        });

        List<ConfigScript> scripts = getConfigCollection(input, "scripts", collection -> {
            String label = WebLinkKt.getString(collection, "label");
            String script = WebLinkKt.getString(collection, "script");

            ConfigScriptBody body = new ConfigScriptBody(script);

            String execution = WebLinkKt.getString(collection, "execution");
            ConfigScriptExecution executionType;

            // Maps the execution string to its enum, for example "document_end" gives DocumentEnd;
            // any other value stops the whole section parse.
            switch (execution) {
                case "continuous":
                    executionType = ConfigScriptExecution.Continuous;
                    break;
                case "document_end":
                    executionType = ConfigScriptExecution.DocumentEnd;
                    break;
                case "document_start":
                    executionType = ConfigScriptExecution.DocumentStart;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong script execution type");
            }

            return new ConfigScript(label, body, executionType);
        });

        return new WebContentConfig(cartCounterSelector, selectorsToRemove, cssItems, scripts);
    }

    // Parses each object of the named array; a missing or empty array gives an empty list.
    private static <T> List<T> getConfigCollection(JsonObject input, String name, Function<JsonObject, T> parser) {
        // Empty results are the immutable Collections.emptyList, while non-empty results are a
        // mutable ArrayList in array order.
        if (!input.has(name)) {
            return Collections.emptyList();
        }
        JsonArray array = input.getAsJsonArray(name);
        if (array.size() == 0) {
            return Collections.emptyList();
        }
        List<T> items = new ArrayList<>();
        for (JsonElement item : array) {
            // An element that is not a JSON object makes Gson's getAsJsonObject throw
            // IllegalStateException.
            items.add(parser.apply(item.getAsJsonObject()));
        }
        return items;
    }
}

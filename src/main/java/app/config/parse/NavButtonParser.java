/*
 * Turns one bar-button JSON object into a BarButton model, branching on its type string and, for
 * menus, carts and toggles, on a second type field. parseButtonOrStates is the entry point. When a
 * state_script is present, it parses each states entry through parseButton and wraps the results
 * in a multi-state button; otherwise it parses the object directly. Most variants read a nullable
 * identifier, a required icon and a nullable active_icon. Unknown type strings end in
 * IllegalArgumentException.
 */
package app.config.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.webview.links.WebLinkKt;
import app.config.model.BackButton;
import app.config.model.BarButton;
import app.config.model.BarButtonAlignment;
import app.config.model.BarButtonBarcodeScanner;
import app.config.model.BarButtonCart;
import app.config.model.BarButtonCartAction;
import app.config.model.BarButtonCartActionScript;
import app.config.model.BarButtonCartActionUrl;
import app.config.model.BarButtonCartVisual;
import app.config.model.BarButtonCartVisualColored;
import app.config.model.BarButtonCartVisualNonColored;
import app.config.model.BarButtonMenuJsScript;
import app.config.model.BarButtonMenuJsSelector;
import app.config.model.BarButtonMultiState;
import app.config.model.BarButtonNativeCallback;
import app.config.model.BarButtonShortcut;
import app.config.model.BarButtonToggleJsScript;
import app.config.model.BarButtonToggleJsSelector;
import app.config.model.BarButtonVoiceSearch;
import app.config.model.BarButtonIcon;
import app.config.model.HamburgerMenuButton;
import app.config.model.MenuItem;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NavButtonParser {
    /**
     * States are parsed with parseButton, not with this method, so a state's own state_script is
     * never read and states cannot nest.
     */
    public static final BarButton parseButtonOrStates(JsonObject input) {
        Intrinsics.checkParameterIsNotNull(input, "input");
        String stateScript = WebLinkKt.getNullableString(input, "state_script");
        // A present state_script makes states mandatory, and a missing array throws
        // IllegalStateException at the null check. An empty array yields a multi-state button with
        // no states.
        if (stateScript != null) {
            JsonArray statesJson = input.getAsJsonArray("states");
            Intrinsics.checkExpressionValueIsNotNull(statesJson, "input.getAsJsonArray(\"states\")");
            ArrayList<BarButton> states = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(statesJson, 10));
            for (JsonElement element : statesJson) {
                Intrinsics.checkExpressionValueIsNotNull(element, "it");
                JsonObject stateJson = element.getAsJsonObject();
                Intrinsics.checkExpressionValueIsNotNull(stateJson, "it.asJsonObject");
                states.add(parseButton(stateJson));
            }
            // The identifier comes from the outer object; each state keeps whatever identifier its
            // own button read.
            return new BarButtonMultiState(WebLinkKt.getNullableString(input, "identifier"), stateScript, states);
        }
        return parseButton(input);
    }

    /**
     * Type strings are compared exactly and case-sensitively, and no branch falls back to a
     * default variant.
     */
    public static final BarButton parseButton(JsonObject input) {
        String buttonType = WebLinkKt.getString(input, "type");
        if (Intrinsics.areEqual(buttonType, "shortcut")) {
            return new BarButtonShortcut(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "url"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
        }
        if (Intrinsics.areEqual(buttonType, "menu")) {
            String value = WebLinkKt.getString(input, "menu_type");
            int hashCode = value.hashCode();
            // The hash tests only pre-filter. Each branch confirms with equals, and anything
            // unmatched reaches the exception after the block.
            if (hashCode != -871931895) {
                if (hashCode != -1340409323) {
                    if (hashCode == 2043866241 && value.equals("js_script")) {
                        return new BarButtonMenuJsScript(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "js_script"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
                    }
                } else if (value.equals("js_selector")) {
                    return new BarButtonMenuJsSelector(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "js_selector"), WebLinkKt.getBoolean(input, "hide_button_when_not_available"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
                }
            } else if (value.equals("hamburger")) {
                String identifier = WebLinkKt.getNullableString(input, "identifier");
                ArrayList<MenuItem> items = new ArrayList<>();
                // menu_items is required, because iterating a missing array throws
                // NullPointerException. Items keep their JSON order, and each needs a link while
                // its title and image may be absent.
                for (JsonElement item : input.getAsJsonArray("menu_items")) {
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    JsonObject itemJson = item.getAsJsonObject();
                    Intrinsics.checkExpressionValueIsNotNull(itemJson, "item.asJsonObject");
                    Intrinsics.checkParameterIsNotNull(itemJson, "input");
                    String title = WebLinkKt.getNullableString(itemJson, "title");
                    String link = WebLinkKt.getString(itemJson, "link");
                    BarButtonIcon image = WebLinkKt.getNullableImage(itemJson, "image");
                    items.add(new MenuItem(title, link, image));
                }
                return new HamburgerMenuButton(identifier, items, WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
            }
            throw new IllegalArgumentException("Wrong navbar button menu type value - " + value);
        } else if (Intrinsics.areEqual(buttonType, "native_callback")) {
            // Unlike the other variants, the identifier here is read with getString instead of
            // getNullableString.
            return new BarButtonNativeCallback(WebLinkKt.getString(input, "identifier"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
        } else {
            if (Intrinsics.areEqual(buttonType, "voice_search")) {
                return new BarButtonVoiceSearch(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "language"), WebLinkKt.getString(input, "url_pattern"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
            }
            if (Intrinsics.areEqual(buttonType, "barcode_scanner")) {
                return new BarButtonBarcodeScanner(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "url_pattern"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
            }
            if (Intrinsics.areEqual(buttonType, "back")) {
                return new BackButton(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
            }
            if (Intrinsics.areEqual(buttonType, "cart")) {
                String identifier = WebLinkKt.getNullableString(input, "identifier");
                Intrinsics.checkParameterIsNotNull(input, "input");
                BarButtonCartVisual visual;
                // Any IllegalArgumentException raised in this block, including the one from the
                // switch default, is rethrown by the catch below with a message naming
                // counter_badge_type.
                try {
                    String badgeType = WebLinkKt.getString(input, "counter_badge_type");
                    // Lower-casing lets "Badge" and "badge" both match, whatever the device's
                    // language.
                    Locale locale = Locale.ROOT;
                    Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ROOT");
                    String lowerCaseBadgeType = badgeType.toLowerCase(locale);
                    Intrinsics.checkExpressionValueIsNotNull(lowerCaseBadgeType, "(this as java.lang.String).toLowerCase(locale)");
                    BarButtonAlignment alignment;
                    // For example, "Center" lower-cases to "center" and maps to Center, while
                    // "middle" hits the default and throws.
                    switch (lowerCaseBadgeType) {
                        case "right":
                            alignment = BarButtonAlignment.Right;
                            break;
                        case "badge":
                            alignment = BarButtonAlignment.Badge;
                            break;
                        case "none":
                            alignment = BarButtonAlignment.None;
                            break;
                        case "center":
                            alignment = BarButtonAlignment.Center;
                            break;
                        default:
                            throw new IllegalArgumentException("Wrong cart button badge type - " + badgeType);
                    }
                    // Only the alignment at ordinal 2 comes with its own badge color.
                    int ordinal = alignment.ordinal();
                    if (ordinal == 2) {
                        // Only this case reads counter_badge_color, so buttons with other
                        // alignments may omit it.
                        visual = new BarButtonCartVisualColored(alignment, WebLinkKt.getString(input, "counter_badge_color"));
                    } else if (ordinal == 0 || ordinal == 1 || ordinal == 3) {
                        visual = new BarButtonCartVisualNonColored(alignment);
                    } else {
                        // Reached only for an ordinal outside 0 to 3.
                        throw new NoWhenBranchMatchedException();
                    }
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Wrong cart button badge type - " + WebLinkKt.getString(input, "counter_badge_type"));
                }
                Intrinsics.checkParameterIsNotNull(input, "input");
                // Unlike the badge type, tap_action_type is compared case-sensitively. It decides
                // whether url or script is read, and the other key is ignored.
                String tapActionType = WebLinkKt.getString(input, "tap_action_type");
                BarButtonCartAction tapAction;
                if (tapActionType.equals("url")) {
                    tapAction = new BarButtonCartActionUrl(WebLinkKt.getString(input, "url"));
                } else if (tapActionType.equals("script")) {
                    tapAction = new BarButtonCartActionScript(WebLinkKt.getString(input, "script"));
                } else {
                    throw new IllegalArgumentException("Wrong cart button action type value");
                }
                // show_0 is read as a boolean and passed as the cart's show-when-empty flag.
                boolean shouldShowCartWhenEmpty = WebLinkKt.getBoolean(input, "show_0");
                return new BarButtonCart(identifier, visual, tapAction, shouldShowCartWhenEmpty, WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
            } else if (Intrinsics.areEqual(buttonType, "toggle")) {
                // toggle_type is nullable, so a missing value does not fail here but reaches the
                // exception below, where string concatenation prints it as "null".
                String toggleType = WebLinkKt.getNullableString(input, "toggle_type");
                if (toggleType != null) {
                    int hashCode = toggleType.hashCode();
                    if (hashCode != -1340409323) {
                        if (hashCode == 2043866241 && toggleType.equals("js_script")) {
                            return new BarButtonToggleJsScript(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "js_script"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
                        }
                    } else if (toggleType.equals("js_selector")) {
                        return new BarButtonToggleJsSelector(WebLinkKt.getNullableString(input, "identifier"), WebLinkKt.getString(input, "js_selector"), WebLinkKt.getBoolean(input, "hide_button_when_not_available"), WebLinkKt.getImage(input, "icon"), WebLinkKt.getNullableImage(input, "active_icon"));
                    }
                }
                throw new IllegalArgumentException("Wrong navbar toggle button type - " + toggleType);
            } else {
                throw new IllegalArgumentException("Wrong navbar button type value - " + buttonType);
            }
        }
    }
}

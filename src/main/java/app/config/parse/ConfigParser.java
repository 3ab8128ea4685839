/*
 * Builds a Config from a parsed JSON tree in one pass: the version and polling scalars first, then
 * an optional login block, the navigation bar, the external link policy, the list of sections, a
 * merged style and the raw custom object. Nested pieces go to sibling parsers: SectionParser for
 * each section, NavBarParser for the bar and PreLoginCheckParser for the logged-in check, while
 * typed reads of single keys go through the WebLinkKt helpers. The login block yields one of three
 * login models, and force_login takes priority over persistent_login. Style values come from two
 * objects, and for each key the Android-specific entry wins over the shared one. The parser keeps
 * no state between calls.
 */
package app.config.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.webview.links.WebLinkKt;
import app.config.model.Config;
import app.config.model.ConfigAuthSelectorsFirstStage;
import app.config.model.ConfigAuthSelectorsSecondStage;
import app.config.model.ConfigCheckByUrl;
import app.config.model.ConfigExternalLinkPoliticsSet;
import app.config.model.ConfigLoggedInCheck;
import app.config.model.ConfigLoginForcePreLogin;
import app.config.model.ConfigLoginInfo;
import app.config.model.ConfigLoginNonPersistent;
import app.config.model.ConfigLoginPersistent;
import app.config.model.ConfigNavigationBarItem;
import app.config.model.ConfigSection;
import app.config.model.ConfigStyle;
import app.config.model.LoginConfig;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigParser {
    /**
     * Requires navigation_bar and sections, because their lookups are null-checked and a missing
     * key throws IllegalStateException. Login, style, style_android and custom are optional.
     */
    public static final Config parse(JsonObject input) {
        // A null input fails here, before any key is read.
        Intrinsics.checkParameterIsNotNull(input, "input");
        // These scalars pass straight into Config. Nothing here checks them against each other or
        // against a range.
        int schemaVersion = WebLinkKt.getInt(input, "schema_version");
        int configVersion = WebLinkKt.getInt(input, "config_version");
        String configFileUrl = WebLinkKt.getString(input, "conf_file_url");
        boolean autoPullConfig = WebLinkKt.getBoolean(input, "auto_conf_polling");
        // Gson returns null for a missing key, and that null selects the no-login branch. A value
        // under login that is not an object fails the cast instead.
        JsonObject login = input.getAsJsonObject("login");
        LoginConfig nativeLogin;
        if (login == null) {
            nativeLogin = null;
        } else {
            Intrinsics.checkParameterIsNotNull(login, "input");
            boolean logInPersist = WebLinkKt.getBoolean(login, "persistent_login");
            // Only the presence of the key is tested, so any value under force_login, even false,
            // selects the forced branch below. That branch then needs the value to be an object.
            boolean forceLogin = login.has("force_login");
            boolean formDetectionEnabled = WebLinkKt.getBoolean(login, "enable_form_detection");
            boolean preFillLogin = WebLinkKt.getBoolean(login, "pre_fill_username");
            boolean biometricsEnabled = WebLinkKt.getBoolean(login, "enable_biometrics");
            boolean useDefaultCredentials = WebLinkKt.getBoolean(login, "use_default_credentials");
            String defaultUsername = WebLinkKt.getNullableString(login, "default_username");
            String defaultPassword = WebLinkKt.getNullableString(login, "default_password");
            // auth_selectors is positional. Index 0 holds the first-stage selectors, index 1 holds
            // the second stage when present, and later entries are never read.
            JsonArray authSelectors = login.getAsJsonArray("auth_selectors");
            ConfigAuthSelectorsFirstStage firstStageSelectors;
            // A null or empty array gives no first stage. Here the password selector is nullable,
            // while the second stage requires one.
            if (authSelectors != null && authSelectors.size() != 0) {
                JsonElement firstStage = authSelectors.get(0);
                Intrinsics.checkExpressionValueIsNotNull(firstStage, "selectorsArray[0]");
                JsonObject firstStageJson = firstStage.getAsJsonObject();
                Intrinsics.checkExpressionValueIsNotNull(firstStageJson, "firstStage");
                firstStageSelectors = new ConfigAuthSelectorsFirstStage(WebLinkKt.getString(firstStageJson, "form"), WebLinkKt.getString(firstStageJson, "login"), WebLinkKt.getNullableString(firstStageJson, "password"), WebLinkKt.getString(firstStageJson, "submit"));
            } else {
                firstStageSelectors = null;
            }
            JsonArray authSelectors2 = login.getAsJsonArray("auth_selectors");
            ConfigAuthSelectorsSecondStage secondStageSelectors;
            // Needs at least two entries. For example, size 1 gives a first stage and a null
            // second stage, and size 3 uses indexes 0 and 1 only.
            if (authSelectors2 != null && authSelectors2.size() >= 2) {
                JsonElement secondStage = authSelectors2.get(1);
                Intrinsics.checkExpressionValueIsNotNull(secondStage, "selectorsArray[1]");
                JsonObject secondStageJson = secondStage.getAsJsonObject();
                Intrinsics.checkExpressionValueIsNotNull(secondStageJson, "firstStage");
                secondStageSelectors = new ConfigAuthSelectorsSecondStage(WebLinkKt.getString(secondStageJson, "form"), WebLinkKt.getString(secondStageJson, "password"), WebLinkKt.getString(secondStageJson, "submit"));
            } else {
                secondStageSelectors = null;
            }
            // The shared login options are bundled once and passed into whichever login model is
            // chosen below.
            ConfigLoginInfo loginInfo = new ConfigLoginInfo(formDetectionEnabled, preFillLogin, biometricsEnabled, useDefaultCredentials, defaultUsername, defaultPassword, firstStageSelectors, secondStageSelectors);
            // Precedence is force_login, then persistent_login, then the plain case. The
            // persistence flag is still passed into the forced model as its last argument.
            if (forceLogin) {
                // force_login must contain a section object. It is parsed by the same
                // SectionParser used for the top-level sections.
                JsonObject loginSectionJson = login.getAsJsonObject("force_login").getAsJsonObject("section");
                Intrinsics.checkExpressionValueIsNotNull(loginSectionJson, "this.getAsJsonObject(\"fo\u2026etAsJsonObject(\"section\")");
                ConfigSection loginSection = SectionParser.parseSection(loginSectionJson);
                // urls_to_hide must be present, because iterating a null array throws
                // NullPointerException. An empty array yields an empty list, and entries keep
                // their JSON order.
                JsonArray urlsToHideJson = login.getAsJsonObject("force_login").getAsJsonArray("urls_to_hide");
                ArrayList<ConfigCheckByUrl> urlsToHide = new ArrayList<>();
                // Each entry must be an object, and WebLinkKt.parseUrlCheck turns it into one URL
                // check.
                for (JsonElement element : urlsToHideJson) {
                    Intrinsics.checkExpressionValueIsNotNull(element, "element");
                    JsonObject checkJson = element.getAsJsonObject();
                    Intrinsics.checkExpressionValueIsNotNull(checkJson, "check");
                    urlsToHide.add(WebLinkKt.parseUrlCheck(checkJson));
                }
                // The forced and persistent branches both call PreLoginCheckParser without a
                // presence test, so logged_in_state_check is required there, and both read
                // target_logged_in_url.
                ConfigLoggedInCheck loggedInCheck = PreLoginCheckParser.parse(login);
                String targetLoggedInUrl = WebLinkKt.getString(login, "target_logged_in_url");
                nativeLogin = new ConfigLoginForcePreLogin(loginInfo, loginSection, urlsToHide, loggedInCheck, targetLoggedInUrl, logInPersist);
            } else if (logInPersist) {
                ConfigLoggedInCheck loggedInCheck = PreLoginCheckParser.parse(login);
                String targetLoggedInUrl = WebLinkKt.getString(login, "target_logged_in_url");
                nativeLogin = new ConfigLoginPersistent(loginInfo, loggedInCheck, targetLoggedInUrl);
            } else {
                // Only the non-persistent model treats the check as optional. It tests for the key
                // first, so PreLoginCheckParser is never called without it, and a missing key
                // gives a null check.
                ConfigLoggedInCheck loggedInCheck = login.has("logged_in_state_check") ? PreLoginCheckParser.parse(login) : null;
                nativeLogin = new ConfigLoginNonPersistent(loginInfo, loggedInCheck);
            }
        }
        JsonObject navigationBarJson = input.getAsJsonObject("navigation_bar");
        // Throws IllegalStateException when navigation_bar is absent, before any bar parsing
        // starts.
        Intrinsics.checkExpressionValueIsNotNull(navigationBarJson, "getAsJsonObject(\"navigation_bar\")");
        ConfigNavigationBarItem navigationBar = NavBarParser.parseNavBar(navigationBarJson);
        // The whole input object is passed, so the helper picks its own keys from the top level.
        ConfigExternalLinkPoliticsSet externalLinks = WebLinkKt.getExternalLinksPolicy(input);
        JsonArray sectionsJson = input.getAsJsonArray("sections");
        Intrinsics.checkExpressionValueIsNotNull(sectionsJson, "getAsJsonArray(\"sections\")");
        // The size argument is only a capacity hint. The list still grows to the array's real
        // length, and sections keep their JSON order.
        ArrayList<ConfigSection> sections = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sectionsJson, 10));
        for (JsonElement element : sectionsJson) {
            Intrinsics.checkExpressionValueIsNotNull(element, "it");
            // Every sections entry must be an object, and a string or number entry fails the cast.
            JsonObject sectionJson = element.getAsJsonObject();
            Intrinsics.checkExpressionValueIsNotNull(sectionJson, "it.asJsonObject");
            sections.add(SectionParser.parseSection(sectionJson));
        }
        // A missing style or style_android object is replaced by an empty one. The lookups below
        // then simply find nothing, so the fallback chain can end in null instead of throwing.
        JsonObject styleJson = input.getAsJsonObject("style");
        if (styleJson == null) {
            styleJson = new JsonObject();
        }
        JsonObject androidStyleJson = input.getAsJsonObject("style_android");
        if (androidStyleJson == null) {
            androidStyleJson = new JsonObject();
        }
        Intrinsics.checkParameterIsNotNull(styleJson, "input");
        Intrinsics.checkParameterIsNotNull(androidStyleJson, "androidSpecificInput");
        // Android-specific style values take precedence over the shared ones.
        String globalBackgroundColor = WebLinkKt.getNullableString(androidStyleJson, "global_background_color");
        // The shared value is used only when the Android lookup gives null. For example, Android
        // "a" with shared "b" gives "a", a missing Android key gives "b", and neither leaves null
        // for ConfigStyle. The same pattern repeats for every string and float below.
        if (globalBackgroundColor == null) {
            globalBackgroundColor = WebLinkKt.getNullableString(styleJson, "global_background_color");
        }
        String tabBarBackgroundColor = WebLinkKt.getNullableString(androidStyleJson, "tab_bar_background_color");
        if (tabBarBackgroundColor == null) {
            tabBarBackgroundColor = WebLinkKt.getNullableString(styleJson, "tab_bar_background_color");
        }
        String tabBarSelectedColor = WebLinkKt.getNullableString(androidStyleJson, "tab_bar_selected_color");
        if (tabBarSelectedColor == null) {
            tabBarSelectedColor = WebLinkKt.getNullableString(styleJson, "tab_bar_selected_color");
        }
        String tabBarUnselectedColor = WebLinkKt.getNullableString(androidStyleJson, "tab_bar_unselected_color");
        if (tabBarUnselectedColor == null) {
            tabBarUnselectedColor = WebLinkKt.getNullableString(styleJson, "tab_bar_unselected_color");
        }
        String tabBarBadgeColor = WebLinkKt.getNullableString(androidStyleJson, "tab_bar_badge_color");
        if (tabBarBadgeColor == null) {
            tabBarBadgeColor = WebLinkKt.getNullableString(styleJson, "tab_bar_badge_color");
        }
        String navBarBackgroundColor = WebLinkKt.getNullableString(androidStyleJson, "nav_bar_background_color");
        if (navBarBackgroundColor == null) {
            navBarBackgroundColor = WebLinkKt.getNullableString(styleJson, "nav_bar_background_color");
        }
        String navBarTitleColor = WebLinkKt.getNullableString(androidStyleJson, "nav_bar_title_color");
        if (navBarTitleColor == null) {
            navBarTitleColor = WebLinkKt.getNullableString(styleJson, "nav_bar_title_color");
        }
        String navBarButtonColor = WebLinkKt.getNullableString(androidStyleJson, "nav_bar_button_color");
        if (navBarButtonColor == null) {
            navBarButtonColor = WebLinkKt.getNullableString(styleJson, "nav_bar_button_color");
        }
        // The two translucency flags choose their source by key presence, not by null. If
        // style_android has the key, its value wins even when false; otherwise the shared value is
        // used, with false as the default. For example, Android false with shared true gives
        // false, and no key in either object gives false.
        Boolean tabBarTranslucent = androidStyleJson.has("tab_bar_translucent") ? WebLinkKt.getBoolean(androidStyleJson, "tab_bar_translucent") : WebLinkKt.getBooleanOrDefault(styleJson, "tab_bar_translucent", false);
        Boolean navBarTranslucent = androidStyleJson.has("nav_bar_translucent") ? WebLinkKt.getBoolean(androidStyleJson, "nav_bar_translucent") : WebLinkKt.getBooleanOrDefault(styleJson, "nav_bar_translucent", false);
        // Sizes follow the same null fallback as the colours, and no unit conversion or range
        // check happens here.
        Float navBarTitleImageWidth = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_title_image_width");
        if (navBarTitleImageWidth == null) {
            navBarTitleImageWidth = WebLinkKt.getNullableFloat(styleJson, "nav_bar_title_image_width");
        }
        Float navBarTitleImageHeight = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_title_image_height");
        if (navBarTitleImageHeight == null) {
            navBarTitleImageHeight = WebLinkKt.getNullableFloat(styleJson, "nav_bar_title_image_height");
        }
        Float navBarSideMargin = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_side_margin");
        if (navBarSideMargin == null) {
            navBarSideMargin = WebLinkKt.getNullableFloat(styleJson, "nav_bar_side_margin");
        }
        Float navBarButtonWidth = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_button_width");
        if (navBarButtonWidth == null) {
            navBarButtonWidth = WebLinkKt.getNullableFloat(styleJson, "nav_bar_button_width");
        }
        Float navBarButtonHeight = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_button_height");
        if (navBarButtonHeight == null) {
            navBarButtonHeight = WebLinkKt.getNullableFloat(styleJson, "nav_bar_button_height");
        }
        Float navBarButtonMargins = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_button_margins");
        if (navBarButtonMargins == null) {
            navBarButtonMargins = WebLinkKt.getNullableFloat(styleJson, "nav_bar_button_margins");
        }
        Float navBarButtonSpacing = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_button_spacing");
        if (navBarButtonSpacing == null) {
            navBarButtonSpacing = WebLinkKt.getNullableFloat(styleJson, "nav_bar_button_spacing");
        }
        String navBarCartButtonTextColor = WebLinkKt.getNullableString(androidStyleJson, "nav_bar_cart_button_text_color");
        if (navBarCartButtonTextColor == null) {
            navBarCartButtonTextColor = WebLinkKt.getNullableString(styleJson, "nav_bar_cart_button_text_color");
        }
        Float navBarCartButtonFontSize = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_cart_button_font_size");
        if (navBarCartButtonFontSize == null) {
            navBarCartButtonFontSize = WebLinkKt.getNullableFloat(styleJson, "nav_bar_cart_button_font_size");
        }
        Float navBarCartButtonTextTopOffset = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_cart_button_text_top_offset");
        if (navBarCartButtonTextTopOffset == null) {
            navBarCartButtonTextTopOffset = WebLinkKt.getNullableFloat(styleJson, "nav_bar_cart_button_text_top_offset");
        }
        Float navBarTitleFontSize = WebLinkKt.getNullableFloat(androidStyleJson, "nav_bar_title_font_size");
        if (navBarTitleFontSize == null) {
            navBarTitleFontSize = WebLinkKt.getNullableFloat(styleJson, "nav_bar_title_font_size");
        }
        Float tabBarFontSize = WebLinkKt.getNullableFloat(androidStyleJson, "tab_bar_font_size");
        if (tabBarFontSize == null) {
            tabBarFontSize = WebLinkKt.getNullableFloat(styleJson, "tab_bar_font_size");
        }
        String sideMenuItemTextColor = WebLinkKt.getNullableString(androidStyleJson, "side_menu_item_text_color");
        if (sideMenuItemTextColor == null) {
            sideMenuItemTextColor = WebLinkKt.getNullableString(styleJson, "side_menu_item_text_color");
        }
        Float sideMenuItemFontSize = WebLinkKt.getNullableFloat(androidStyleJson, "side_menu_item_font_size");
        if (sideMenuItemFontSize == null) {
            sideMenuItemFontSize = WebLinkKt.getNullableFloat(styleJson, "side_menu_item_font_size");
        }
        String sideMenuDividerColor = WebLinkKt.getNullableString(androidStyleJson, "side_menu_divider_color");
        if (sideMenuDividerColor == null) {
            sideMenuDividerColor = WebLinkKt.getNullableString(styleJson, "side_menu_divider_color");
        }
        String sideMenuBackgroundColor = WebLinkKt.getNullableString(androidStyleJson, "side_menu_background_color");
        if (sideMenuBackgroundColor == null) {
            sideMenuBackgroundColor = WebLinkKt.getNullableString(styleJson, "side_menu_background_color");
        }
        // Arguments must follow the ConfigStyle constructor order exactly. Neighbouring slots
        // share types, so two swapped strings or floats would still compile.
        ConfigStyle style = new ConfigStyle(globalBackgroundColor, tabBarBackgroundColor, tabBarSelectedColor, tabBarUnselectedColor, tabBarBadgeColor, navBarBackgroundColor, navBarTitleColor, navBarButtonColor, tabBarTranslucent, navBarTranslucent, navBarTitleImageWidth, navBarTitleImageHeight, navBarSideMargin, navBarButtonWidth, navBarButtonHeight, navBarButtonMargins, navBarButtonSpacing, navBarCartButtonTextColor, navBarCartButtonFontSize, navBarCartButtonTextTopOffset, navBarTitleFontSize, tabBarFontSize, sideMenuItemTextColor, sideMenuItemFontSize, sideMenuDividerColor, sideMenuBackgroundColor);
        // custom is passed through as raw JSON and is null when absent. Nothing inside it is read
        // or checked here.
        JsonObject custom = input.getAsJsonObject("custom");
        // nativeLogin is null when the input has no login object.
        return new Config(schemaVersion, configVersion, configFileUrl, autoPullConfig, navigationBar, externalLinks, sections, nativeLogin, style, custom);
    }
}

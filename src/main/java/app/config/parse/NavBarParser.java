/*
 * Maps a navigation_bar JSON object to one of three bar models: none when show_navigation_bar is
 * false, an image title, or a section-title bar. Both visible variants also read title_position,
 * and unknown strings raise IllegalArgumentException naming the value.
 */
package app.config.parse;

import com.google.gson.JsonObject;

import app.webview.links.WebLinkKt;
import app.config.model.ConfigNavigationBarImage;
import app.config.model.ConfigNavigationBarItem;
import app.config.model.ConfigNavigationBarNone;
import app.config.model.ConfigNavigationBarSection;
import app.config.model.TitlePosition;

import kotlin.jvm.internal.Intrinsics;

public final class NavBarParser {
    public static final TitlePosition parseTitlePosition(JsonObject input) {
        // The match is exact and case-sensitive, so "Left" is rejected.
        String value = WebLinkKt.getString(input, "title_position");
        if (Intrinsics.areEqual(value, "left")) {
            return TitlePosition.Left;
        }
        if (Intrinsics.areEqual(value, "center")) {
            return TitlePosition.Center;
        }
        throw new IllegalArgumentException("Wrong title position - " + value);
    }

    public static final ConfigNavigationBarItem parseNavBar(JsonObject input) {
        Intrinsics.checkParameterIsNotNull(input, "input");
        // When the bar is hidden no other key is read, so title_type and title_position may be
        // absent.
        if (!WebLinkKt.getBoolean(input, "show_navigation_bar")) {
            return ConfigNavigationBarNone.INSTANCE;
        }
        String value = WebLinkKt.getString(input, "title_type");
        int hashCode = value.hashCode();
        // The hash test only narrows the candidates. The equals call decides the match, so a
        // string with a colliding hash still falls through to the exception.
        if (hashCode != -1308851074) {
            if (hashCode == 100313435 && value.equals("image")) {
                return new ConfigNavigationBarImage(WebLinkKt.getImage(input, "image"), parseTitlePosition(input));
            }
        } else if (value.equals("section_title")) {
            return new ConfigNavigationBarSection(parseTitlePosition(input));
        }
        throw new IllegalArgumentException("Wrong navbar type value - " + value);
    }
}

/*
 * Maps the position string of a JSON object to one of four ScannerPosition corners and throws
 * IllegalArgumentException for any other value.
 */
package app.config.parse;

import com.google.gson.JsonObject;

import app.webview.links.WebLinkKt;
import app.config.model.ScannerPosition;

public final class VoiceSearchPositionParser {
    public static final ScannerPosition parse(JsonObject input) {
        String value = WebLinkKt.getString(input, "position");
        // Each hash case confirms with equals and breaks on a mismatch. An unknown or miscased
        // value such as "Top_Left" falls through to the exception, whose message does not include
        // the value.
        switch (value.hashCode()) {
            case -1699597560:
                if (value.equals("bottom_right")) {
                    return ScannerPosition.BottomRight;
                }
                break;
            case -966253391:
                if (value.equals("top_left")) {
                    return ScannerPosition.TopLeft;
                }
                break;
            case -609197669:
                if (value.equals("bottom_left")) {
                    return ScannerPosition.BottomLeft;
                }
                break;
            case 116576946:
                if (value.equals("top_right")) {
                    return ScannerPosition.TopRight;
                }
                break;
        }
        throw new IllegalArgumentException("Wrong voice search position type");
    }
}

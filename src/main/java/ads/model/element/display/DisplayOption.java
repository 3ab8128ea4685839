/*
 * Layout and animation settings for displaying an ad element, parsed from an sdk_options JSON
 * object and carried between components as a Parcelable. The JSON constructor starts from the
 * field defaults and, only when a window object is present, overwrites overlay color, padding,
 * type, timeout, position, size, category, close button, corners and animations. Sizes are fitted
 * against AppConfig.getScreenSize. writeToParcel and the parcel constructor share one fixed field
 * order, and equals and hashCode compare every field except closeButtonSize.
 */
package ads.model.element.display;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import app.webview.Utils;
import app.config2.AppConfig;

import org.json.JSONObject;

import java.util.Objects;

public class DisplayOption implements Parcelable {

    /**
     * Requested width and height; both stay 0 when no usable size is given or when the request
     * reaches or exceeds the screen in both directions.
     */
    public   double sizeHorizontal = 0;
    public   double sizeVertical = 0;
    public   double ratio = 1;
    /**
     * Android Gravity flags chosen from the window position string.
     */
    public   int position = Gravity.CENTER;
    public   double entryDelay = 0;
    public   String entryEffect = "fadein";
    public   double exitDelay = 0;
    public   String exitEffect = "fadeout";
    public   DisplayType type = DisplayType.POPUP;
    /**
     * 1 by default; set to 0 together with cornerRadius when the corner type is "rounded".
     */
    public   int cornerType = 1;
    public   int cornerRadius = 0;
    public   String category = null;
    /**
     * Packed ARGB overlay color from Color.parseColor; 0 when no overlay is given or parsing
     * fails.
     */
    public   int color = 0;
    public   int paddingTop = 0;
    public   int paddingBottom = 0;
    public   int paddingLeft = 0;
    public   int paddingRight = 0;
    /**
     * Milliseconds; the JSON gives seconds.
     */
    public   long timeout = 0;
    public   boolean hasCloseButton = true;
    /**
     * Milliseconds when set from JSON; for example an appear_timeout of 2.5 gives 2500.
     */
    public   double closeButtonAppearTime = 0;
    public   float closeButtonSize = 20;

    /**
     *
     * @param json {@link org.json.JSONObject} that may hold an {@code sdk_options} entry
     * @return newly created {@link DisplayOption}, or null when there are no sdk options
     */
    public static DisplayOption fromSdkOptions(JSONObject json){

        // Returns null when json is null or its sdk_options is missing or not an object.
        return (json != null && json.optJSONObject("sdk_options") != null) ? new DisplayOption(json.optJSONObject("sdk_options")) : null;
    }

    /**
     * @param json sdk options {@link org.json.JSONObject}
     */
    public DisplayOption(JSONObject json) {

        // Without a window object the constructor returns at once, so every field keeps its
        // default, including type and animation even if those keys exist at the top level.
        JSONObject window = json.optJSONObject("window");

        if (window == null) {
            return;
        }

        JSONObject overlay = window.optJSONObject("overlay");

        if (overlay != null) {
            //get color
            String opacity = overlay.optString("opacity", "00");
            String colorHex = overlay.optString("color", "transparent");

            // An opacity such as "80%" becomes 80 once the percent sign is removed, and the alpha
            // prefix that Utils.buildHexAlphaMap holds for that number is joined with the color's
            // hex digits after its first character.
            int opacityInt = 0;
            // Any failure, such as a non-numeric opacity or the default "transparent" color, is
            // caught and leaves color at 0.
            try {
                opacityInt = Integer.parseInt(opacity.replace("%", ""));
                color = Color.parseColor("#" + Utils.buildHexAlphaMap().get(opacityInt) + colorHex.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //set paddings
        JSONObject padding = window.optJSONObject("padding");

        if (padding != null) {
            // Missing sides default to 0.
            paddingBottom = padding.optInt("bottom", 0);
            paddingTop = padding.optInt("top", 0);
            paddingLeft = padding.optInt("left", 0);
            paddingRight = padding.optInt("right", 0);
        }

        //set display type
        String displayType = json.optString("type");
        // Matched case-insensitively against the enum names; a missing or unknown type falls back
        // to POPUP.
        if (DisplayType.BANNER.name().equalsIgnoreCase(displayType)) {
            this.type = DisplayType.BANNER;
        } else if (DisplayType.FULLSCREEN.name().equalsIgnoreCase(displayType)) {
            this.type = DisplayType.FULLSCREEN;
        } else if (DisplayType.EMBEDDED.name().equalsIgnoreCase(displayType)) {
            this.type = DisplayType.EMBEDDED;
        } else {
            this.type = DisplayType.POPUP;
        }


        double horSize = 0L;
        double vertSize = 0L;

        //get timeout, given in seconds
        String timeoutStr = window.optString("timeout");

        // optString gives an empty string for a missing key, so this branch also runs then and
        // optInt yields 0; for example 5 gives 5000 ms, while "none" gives 0.
        if (timeoutStr != null && !timeoutStr.equalsIgnoreCase("none")) {
            timeout = window.optInt("timeout", 0) * 1000L;
        } else {
            timeout = 0L;
        }

        String posStr = window.optString("position", "center");

        // Reset to CENTER so that center, empty or unrecognised strings all end up centered.
        position = Gravity.CENTER;

        if (posStr != null && posStr.trim().length() != 0 && !posStr.equalsIgnoreCase("center")) {

            if (posStr.equalsIgnoreCase("centerTop")) {
                // centerTop sets only CENTER_HORIZONTAL, with no vertical flag.
                position = Gravity.CENTER_HORIZONTAL;
            } else if (posStr.equalsIgnoreCase("centerBottom")) {
                position = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            } else if (posStr.equalsIgnoreCase("topLeft")) {
                position = Gravity.TOP | Gravity.START;
            } else if (posStr.equalsIgnoreCase("topRight")) {
                position = Gravity.TOP | Gravity.RIGHT;
            } else if (posStr.equalsIgnoreCase("bottomLeft")) {
                position = Gravity.BOTTOM | Gravity.START;
            } else if (posStr.equalsIgnoreCase("bottomRight")) {
                position = Gravity.BOTTOM | Gravity.RIGHT;
            } else if (posStr.equalsIgnoreCase("centerLeft")) {
                position = Gravity.CENTER_VERTICAL | Gravity.START;
            } else if (posStr.equalsIgnoreCase("centerRight")) {
                position = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            }
        }

        //set size
        JSONObject size = window.optJSONObject("size");

        if (size != null) {
            int hor = size.optInt("horizontal", 0);
            int ver = size.optInt("vertical", 0);

            // Both values are ints, so each must be at least 1 for a size to be applied.
            if (hor > 0.1 && ver > 0.1) {

                ratio = window.optDouble("ratio", 1);

                int[] screenSize = AppConfig.getScreenSize();

                int maxWidth = screenSize[0];
                int maxHeight = screenSize[1];

                // Positive differences mean the request overshoots the screen in that direction.
                double verDiff = ver - maxHeight;
                double horDiff = hor - maxWidth;

                // For a 1080 by 1920 screen, a 1200 by 2000 request overshoots both ways and
                // leaves both sizes 0, while 800 by 600 fits and is kept.
                if (verDiff >= 0 && horDiff >= 0) {
                    horSize = 0;
                    vertSize = 0;
                } else if (verDiff <= 0 && horDiff <= 0) {
                    // A request that fits the screen keeps its size.
                    horSize = hor;
                    vertSize = ver;
                } else {
                    // When only one side overshoots, that side is set to the screen limit and the
                    // other becomes the overshoot times ratio; for example on a 1080 by 1920
                    // screen with ratio 1, a 1200 by 600 request gives 1080 by 120.
                    if (verDiff > 0) {
                        vertSize = maxHeight;
                        horSize = verDiff * ratio;
                    } else {
                        horSize = maxWidth;
                        vertSize = horDiff * ratio;
                    }
                }
            }
        }

        // Assigned unconditionally, so a missing or unusable size leaves both at 0.
        this.sizeHorizontal = horSize;
        this.sizeVertical = vertSize;
        // optString gives an empty string, not null, when category is missing.
        category = window.optString("category");

        //close button
        JSONObject closeButton = window.optJSONObject("close_button");

        if (closeButton != null) {
            Object appearTimeout = closeButton.opt("appear_timeout");
            // appear_timeout may be a number of seconds or a string; a number at or below 0 keeps
            // the button without changing the appear time, and any string other than "never"
            // changes nothing.
            if (appearTimeout instanceof Integer || appearTimeout instanceof Double) {
                double appearSeconds = 0;
                try {
                    appearSeconds = Utils.toDouble(appearTimeout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (appearSeconds <= 0) {
                    this.hasCloseButton = true;
                } else if (appearSeconds > 0) {
                    this.closeButtonAppearTime = appearSeconds * 1000D;
                    this.hasCloseButton = true;
                }
            } else if (appearTimeout instanceof String) {
                String appearTimeoutStr = ((String) appearTimeout).trim().toLowerCase();

                // Trimmed and lower-cased first, so " Never " also hides the close button.
                if ("never".equals(appearTimeoutStr)) {
                    this.hasCloseButton = false;
                }
            }
        }

        //corner
        JSONObject corner = window.optJSONObject("corner");

        if (corner != null) {
            // Any corner type other than "rounded" leaves cornerType at 1 and cornerRadius at 0.
            boolean rounded = corner.optString("type", "normal").equalsIgnoreCase("rounded");

            if (rounded) {
                this.cornerType = 0;
                this.cornerRadius = corner.optInt("radius", 0);
            }

        }

        //animation

        JSONObject animation = json.optJSONObject("animation");

        // Animation is read from the top-level options, not from window, and missing delays and
        // effects fall back to 0, "fadein" and "fadeout".
        if (animation != null) {
            JSONObject entry = animation.optJSONObject("entry");

            if (entry != null) {
                this.entryDelay = entry.optDouble("delay", 0);
                this.entryEffect = entry.optString("effect", "fadein");
            }

            JSONObject exit = animation.optJSONObject("exit");

            if (exit != null) {
                this.exitDelay = exit.optDouble("delay", 0);
                this.exitEffect = exit.optString("effect", "fadeout");
            }
        }
    }

    public DisplayOption() {
    }

    public enum DisplayType {

        BANNER,
        EMBEDDED,
        FULLSCREEN,
        POPUP
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field on one
     * side only shifts every later read.
     */
    public DisplayOption(Parcel in) {
        this.sizeHorizontal = in.readDouble();
        this.sizeVertical = in.readDouble();
        this.ratio = in.readDouble();
        this.position = in.readInt();
        this.entryDelay = in.readDouble();
        this.entryEffect = in.readString();
        this.exitDelay = in.readDouble();
        this.exitEffect = in.readString();
        int tmpType = in.readInt();
        // -1 stands for a null type; other values index DisplayType.values(), so reordering the
        // enum constants changes which type a number selects.
        this.type = tmpType == -1 ? null : DisplayType.values()[tmpType];
        this.cornerType = in.readInt();
        this.cornerRadius = in.readInt();
        this.category = in.readString();
        this.color = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingBottom = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingRight = in.readInt();
        this.timeout = in.readLong();
        // Booleans travel as one byte, nonzero meaning true.
        this.hasCloseButton = in.readByte() != 0;
        this.closeButtonAppearTime = in.readDouble();
        this.closeButtonSize = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.sizeHorizontal);
        dest.writeDouble(this.sizeVertical);
        dest.writeDouble(this.ratio);
        dest.writeInt(this.position);
        dest.writeDouble(this.entryDelay);
        dest.writeString(this.entryEffect);
        dest.writeDouble(this.exitDelay);
        dest.writeString(this.exitEffect);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.cornerType);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.category);
        dest.writeInt(this.color);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingBottom);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingRight);
        dest.writeLong(this.timeout);
        dest.writeByte(this.hasCloseButton ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.closeButtonAppearTime);
        dest.writeFloat(this.closeButtonSize);
    }

    public static final Creator<DisplayOption> CREATOR = new Creator<DisplayOption>() {
        @Override
        public DisplayOption createFromParcel(Parcel source) {
            return new DisplayOption(source);
        }

        @Override
        public DisplayOption[] newArray(int size) {
            return new DisplayOption[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check, so a subclass instance never equals a DisplayOption.
        if (o == null || DisplayOption.class != o.getClass()) return false;

        DisplayOption that = (DisplayOption) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.sizeHorizontal, sizeHorizontal) != 0) return false;
        if (Double.compare(that.sizeVertical, sizeVertical) != 0) return false;
        if (Double.compare(that.ratio, ratio) != 0) return false;
        if (position != that.position) return false;
        if (Double.compare(that.entryDelay, entryDelay) != 0) return false;
        if (Double.compare(that.exitDelay, exitDelay) != 0) return false;
        if (cornerType != that.cornerType) return false;
        if (cornerRadius != that.cornerRadius) return false;
        if (color != that.color) return false;
        if (paddingTop != that.paddingTop) return false;
        if (paddingBottom != that.paddingBottom) return false;
        if (paddingLeft != that.paddingLeft) return false;
        if (paddingRight != that.paddingRight) return false;
        if (timeout != that.timeout) return false;
        if (hasCloseButton != that.hasCloseButton) return false;
        if (closeButtonAppearTime != that.closeButtonAppearTime) return false;
        if (entryEffect != null ? !entryEffect.equals(that.entryEffect) : that.entryEffect != null)
            return false;
        if (exitEffect != null ? !exitEffect.equals(that.exitEffect) : that.exitEffect != null)
            return false;
        if (type != that.type) return false;
        return category != null ? category.equals(that.category) : that.category == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping equal options on equal hash codes.
        return Objects.hash(sizeHorizontal, sizeVertical, ratio, position, entryDelay, exitDelay, cornerType, cornerRadius, color, paddingTop,
                paddingBottom, paddingLeft, paddingRight, timeout, hasCloseButton, closeButtonAppearTime, entryEffect, exitEffect, type, category);
    }

    @Override
    public String toString() {
        // Includes all fields except closeButtonSize.
        return "DisplayOption{" +
                "category='" + category + '\'' +
                ", sizeHorizontal=" + sizeHorizontal +
                ", sizeVertical=" + sizeVertical +
                ", ratio=" + ratio +
                ", position=" + position +
                ", entryDelay=" + entryDelay +
                ", entryEffect='" + entryEffect + '\'' +
                ", exitDelay=" + exitDelay +
                ", exitEffect='" + exitEffect + '\'' +
                ", type=" + type +
                ", cornerType=" + cornerType +
                ", cornerRadius=" + cornerRadius +
                ", color=" + color +
                ", paddingTop=" + paddingTop +
                ", paddingBottom=" + paddingBottom +
                ", paddingLeft=" + paddingLeft +
                ", paddingRight=" + paddingRight +
                ", timeout=" + timeout +
                ", hasCloseButton=" + hasCloseButton +
                ", closeButtonAppearTime=" + closeButtonAppearTime +
                '}';
    }
}

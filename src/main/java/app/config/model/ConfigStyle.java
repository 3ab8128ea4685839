/*
 * Holds the visual style settings for the tab bar, navigation bar, cart button text and side menu:
 * colours as strings, translucency flags as booleans and sizes as floats. The constructor takes
 * boxed Boolean and Float arguments and nullable strings so a caller can leave any setting out,
 * and it replaces each omitted value with a built-in default before storing it. After construction
 * every field except navBarButtonColor holds a value. equals, hashCode and toString cover all 26
 * fields in declaration order, using Float.compare and Float.hashCode for the floats so the two
 * agree.
 */
package app.config.model;

import app.util.text.TextHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigStyle {
   /**
    * Colour fields are stored as given; the defaults are six-digit hex strings with a leading #,
    * but supplied values are not checked for format.
    */
   public final String globalBackgroundColor;
   public final String tabBarBackgroundColor;
   public final String tabBarSelectedColor;
   public final String tabBarUnselectedColor;
   public final String tabBarBadgeColor;
   public final String navBarBackgroundColor;
   public final String navBarTitleColor;
   public final String navBarButtonColor;
   /**
    * Both translucency flags are primitives, so an omitted argument is stored as false rather than
    * kept as null.
    */
   public final boolean tabBarTranslucent;
   public final boolean navBarTranslucent;
   /**
    * Size fields are plain floats filled either from the argument or from a default, so none of
    * them is ever unset.
    */
   public final float navBarTitleImageWidth;
   public final float navBarTitleImageHeight;
   public final float navBarSideMargin;
   public final float navBarButtonWidth;
   public final float navBarButtonHeight;
   /**
    * The name navBarButtonMargings is used as it stands in the constructor, equals, hashCode and
    * toString.
    */
   public final float navBarButtonMargings;
   public final float navBarButtonSpacing;
   public final String navBarCartButtonTextColor;
   public final float navBarCartButtonFontSize;
   public final float navBarCartButtonTextTopOffset;
   public final float navBarTitleFontSize;
   public final float tabBarFontSize;
   /**
    * sideMenuItemTextColor, sideMenuDividerColor and sideMenuBackgroundColor always hold a value
    * after construction, because each has a fallback.
    */
   public final String sideMenuItemTextColor;
   public final float sideMenuItemFontSize;
   public final String sideMenuDividerColor;
   public final String sideMenuBackgroundColor;

   // Missing values fall back to the default style.
   public ConfigStyle(String globalBackgroundColor, String tabBarBackgroundColor, String tabBarSelectedColor, String tabBarUnselectedColor, String tabBarBadgeColor, String navBarBackgroundColor, String navBarTitleColor, String navBarButtonColor, Boolean tabBarTranslucent, Boolean navBarTranslucent, Float navBarTitleImageWidth, Float navBarTitleImageHeight, Float navBarSideMargin, Float navBarButtonWidth, Float navBarButtonHeight, Float navBarButtonMargings, Float navBarButtonSpacing, String navBarCartButtonTextColor, Float navBarCartButtonFontSize, Float navBarCartButtonTextTopOffset, Float navBarTitleFontSize, Float tabBarFontSize, String sideMenuItemTextColor, Float sideMenuItemFontSize, String sideMenuDividerColor, String sideMenuBackgroundColor) {
      // Each fallback is applied here, before the null checks below, so an omitted colour never
      // reaches those checks as null.
      String globalBackgroundValue = globalBackgroundColor != null ? globalBackgroundColor : "#FFFFFF";
      String tabBarBackgroundValue = tabBarBackgroundColor != null ? tabBarBackgroundColor : "#F7F7F7";
      // Selected and unselected tab colours have separate defaults, so supplying only one leaves
      // the other at its default.
      String tabBarSelectedValue = tabBarSelectedColor != null ? tabBarSelectedColor : "#0072FA";
      String tabBarUnselectedValue = tabBarUnselectedColor != null ? tabBarUnselectedColor : "#8B8B8B";
      String tabBarBadgeValue = tabBarBadgeColor != null ? tabBarBadgeColor : "#F63D2B";
      String navBarBackgroundValue = navBarBackgroundColor != null ? navBarBackgroundColor : "#F7F7F7";
      String navBarTitleValue = navBarTitleColor != null ? navBarTitleColor : "#000000";
      // booleanValue is only called on a non-null argument; null becomes false.
      boolean tabBarTranslucentValue = tabBarTranslucent != null ? tabBarTranslucent.booleanValue() : false;
      boolean navBarTranslucentValue = navBarTranslucent != null ? navBarTranslucent.booleanValue() : false;
      // Float arguments are unboxed only when present; an omitted title image size becomes 100.0
      // by 20.0.
      float titleImageWidthValue = navBarTitleImageWidth != null ? navBarTitleImageWidth.floatValue() : 100.0F;
      float titleImageHeightValue = navBarTitleImageHeight != null ? navBarTitleImageHeight.floatValue() : 20.0F;
      // Side margin, button margins and spacing default to 0.0, while button width and height
      // default to 36.0.
      float sideMarginValue = navBarSideMargin != null ? navBarSideMargin.floatValue() : 0.0F;
      float buttonWidthValue = navBarButtonWidth != null ? navBarButtonWidth.floatValue() : 36.0F;
      float buttonHeightValue = navBarButtonHeight != null ? navBarButtonHeight.floatValue() : 36.0F;
      float buttonMarginsValue = navBarButtonMargings != null ? navBarButtonMargings.floatValue() : 0.0F;
      float buttonSpacingValue = navBarButtonSpacing != null ? navBarButtonSpacing.floatValue() : 0.0F;
      String cartButtonTextValue = navBarCartButtonTextColor != null ? navBarCartButtonTextColor : "#FF0000";
      // The cart button font size defaults to -1.0, the only negative default here.
      float cartButtonFontSizeValue = navBarCartButtonFontSize != null ? navBarCartButtonFontSize.floatValue() : -1.0F;
      float cartButtonTopOffsetValue = navBarCartButtonTextTopOffset != null ? navBarCartButtonTextTopOffset.floatValue() : 0.0F;
      // Title, tab bar and side menu item font sizes share the 14.0 default, each chosen on its
      // own, so supplying one leaves the others at 14.0.
      float titleFontSizeValue = navBarTitleFontSize != null ? navBarTitleFontSize.floatValue() : 14.0F;
      float tabBarFontSizeValue = tabBarFontSize != null ? tabBarFontSize.floatValue() : 14.0F;
      // Side menu text defaults to #000000, its divider to #787878 and its background to #FFFFFF,
      // the same as the global background default.
      String sideMenuItemTextValue = sideMenuItemTextColor != null ? sideMenuItemTextColor : "#000000";
      float sideMenuItemFontSizeValue = sideMenuItemFontSize != null ? sideMenuItemFontSize.floatValue() : 14.0F;
      String sideMenuDividerValue = sideMenuDividerColor != null ? sideMenuDividerColor : "#787878";
      String sideMenuBackgroundValue = sideMenuBackgroundColor != null ? sideMenuBackgroundColor : "#FFFFFF";

      // navBarButtonColor is left out of these checks and of the fallbacks, so it is the one field
      // that can end up null, and code reading it must handle that.
      Intrinsics.checkNotNullParameter(globalBackgroundValue, "globalBackgroundColor");
      Intrinsics.checkNotNullParameter(tabBarBackgroundValue, "tabBarBackgroundColor");
      Intrinsics.checkNotNullParameter(tabBarSelectedValue, "tabBarSelectedColor");
      Intrinsics.checkNotNullParameter(tabBarUnselectedValue, "tabBarUnselectedColor");
      Intrinsics.checkNotNullParameter(tabBarBadgeValue, "tabBarBadgeColor");
      Intrinsics.checkNotNullParameter(navBarBackgroundValue, "navBarBackgroundColor");
      Intrinsics.checkNotNullParameter(navBarTitleValue, "navBarTitleColor");
      Intrinsics.checkNotNullParameter(cartButtonTextValue, "navBarCartButtonTextColor");
      Intrinsics.checkNotNullParameter(sideMenuItemTextValue, "sideMenuItemTextColor");
      Intrinsics.checkNotNullParameter(sideMenuDividerValue, "sideMenuDividerColor");
      Intrinsics.checkNotNullParameter(sideMenuBackgroundValue, "sideMenuBackgroundColor");
      // From here only the defaulted local values are stored; of the raw arguments, only
      // navBarButtonColor is used directly.
      this.globalBackgroundColor = globalBackgroundValue;
      this.tabBarBackgroundColor = tabBarBackgroundValue;
      this.tabBarSelectedColor = tabBarSelectedValue;
      this.tabBarUnselectedColor = tabBarUnselectedValue;
      this.tabBarBadgeColor = tabBarBadgeValue;
      this.navBarBackgroundColor = navBarBackgroundValue;
      this.navBarTitleColor = navBarTitleValue;
      // Stored exactly as passed, null included.
      this.navBarButtonColor = navBarButtonColor;
      this.tabBarTranslucent = tabBarTranslucentValue;
      this.navBarTranslucent = navBarTranslucentValue;
      this.navBarTitleImageWidth = titleImageWidthValue;
      this.navBarTitleImageHeight = titleImageHeightValue;
      this.navBarSideMargin = sideMarginValue;
      this.navBarButtonWidth = buttonWidthValue;
      this.navBarButtonHeight = buttonHeightValue;
      this.navBarButtonMargings = buttonMarginsValue;
      this.navBarButtonSpacing = buttonSpacingValue;
      this.navBarCartButtonTextColor = cartButtonTextValue;
      this.navBarCartButtonFontSize = cartButtonFontSizeValue;
      this.navBarCartButtonTextTopOffset = cartButtonTopOffsetValue;
      this.navBarTitleFontSize = titleFontSizeValue;
      this.tabBarFontSize = tabBarFontSizeValue;
      this.sideMenuItemTextColor = sideMenuItemTextValue;
      this.sideMenuItemFontSize = sideMenuItemFontSizeValue;
      this.sideMenuDividerColor = sideMenuDividerValue;
      this.sideMenuBackgroundColor = sideMenuBackgroundValue;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof ConfigStyle) {
            ConfigStyle other = (ConfigStyle)o;
            // Floats are compared with Float.compare rather than ==, so two NaN values count as
            // equal while 0.0 and -0.0 do not, matching Float.hashCode below. Any one of the 26
            // fields differing makes instances unequal, and an instance built with all arguments
            // null equals one built with the listed defaults passed explicitly.
            if(Intrinsics.areEqual(this.globalBackgroundColor, other.globalBackgroundColor) && Intrinsics.areEqual(this.tabBarBackgroundColor, other.tabBarBackgroundColor) && Intrinsics.areEqual(this.tabBarSelectedColor, other.tabBarSelectedColor) && Intrinsics.areEqual(this.tabBarUnselectedColor, other.tabBarUnselectedColor) && Intrinsics.areEqual(this.tabBarBadgeColor, other.tabBarBadgeColor) && Intrinsics.areEqual(this.navBarBackgroundColor, other.navBarBackgroundColor) && Intrinsics.areEqual(this.navBarTitleColor, other.navBarTitleColor) && Intrinsics.areEqual(this.navBarButtonColor, other.navBarButtonColor) && this.tabBarTranslucent == other.tabBarTranslucent && this.navBarTranslucent == other.navBarTranslucent && Float.compare(this.navBarTitleImageWidth, other.navBarTitleImageWidth) == 0 && Float.compare(this.navBarTitleImageHeight, other.navBarTitleImageHeight) == 0 && Float.compare(this.navBarSideMargin, other.navBarSideMargin) == 0 && Float.compare(this.navBarButtonWidth, other.navBarButtonWidth) == 0 && Float.compare(this.navBarButtonHeight, other.navBarButtonHeight) == 0 && Float.compare(this.navBarButtonMargings, other.navBarButtonMargings) == 0 && Float.compare(this.navBarButtonSpacing, other.navBarButtonSpacing) == 0 && Intrinsics.areEqual(this.navBarCartButtonTextColor, other.navBarCartButtonTextColor) && Float.compare(this.navBarCartButtonFontSize, other.navBarCartButtonFontSize) == 0 && Float.compare(this.navBarCartButtonTextTopOffset, other.navBarCartButtonTextTopOffset) == 0 && Float.compare(this.navBarTitleFontSize, other.navBarTitleFontSize) == 0 && Float.compare(this.tabBarFontSize, other.tabBarFontSize) == 0 && Intrinsics.areEqual(this.sideMenuItemTextColor, other.sideMenuItemTextColor) && Float.compare(this.sideMenuItemFontSize, other.sideMenuItemFontSize) == 0 && Intrinsics.areEqual(this.sideMenuDividerColor, other.sideMenuDividerColor) && Intrinsics.areEqual(this.sideMenuBackgroundColor, other.sideMenuBackgroundColor)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      String text = this.globalBackgroundColor;
      // The running hash starts from the first colour, and each later field is folded in as
      // result*31 plus its hash, in declaration order; with the first two colours hashing to 1 and
      // 2 the value is 1*31+2 = 33 before the remaining 24 fields are folded in.
      int result = text != null ? text.hashCode() : 0;
      text = this.tabBarBackgroundColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      text = this.tabBarSelectedColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      text = this.tabBarUnselectedColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      text = this.tabBarBadgeColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      text = this.navBarBackgroundColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      text = this.navBarTitleColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      // navBarButtonColor is the only value here that can actually be null, and it contributes 0
      // in that case.
      text = this.navBarButtonColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      // Flags contribute 1 or 0.
      result = result * 31 + (this.tabBarTranslucent ? 1 : 0);
      result = result * 31 + (this.navBarTranslucent ? 1 : 0);
      // Float.hashCode returns the float's bit pattern as an int, so 0.0 hashes to 0 but -0.0 does
      // not, in step with Float.compare in equals.
      result = result * 31 + Float.hashCode(this.navBarTitleImageWidth);
      result = result * 31 + Float.hashCode(this.navBarTitleImageHeight);
      result = result * 31 + Float.hashCode(this.navBarSideMargin);
      result = result * 31 + Float.hashCode(this.navBarButtonWidth);
      result = result * 31 + Float.hashCode(this.navBarButtonHeight);
      result = result * 31 + Float.hashCode(this.navBarButtonMargings);
      result = result * 31 + Float.hashCode(this.navBarButtonSpacing);
      text = this.navBarCartButtonTextColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      result = result * 31 + Float.hashCode(this.navBarCartButtonFontSize);
      result = result * 31 + Float.hashCode(this.navBarCartButtonTextTopOffset);
      result = result * 31 + Float.hashCode(this.navBarTitleFontSize);
      result = result * 31 + Float.hashCode(this.tabBarFontSize);
      text = this.sideMenuItemTextColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      result = result * 31 + Float.hashCode(this.sideMenuItemFontSize);
      text = this.sideMenuDividerColor;
      result = result * 31 + (text != null ? text.hashCode() : 0);
      text = this.sideMenuBackgroundColor;
      // The last field is folded in and returned; overflow simply wraps around in int arithmetic.
      return result * 31 + (text != null ? text.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Floats print through StringBuilder.append(float), so the default title image width appears
      // as 100.0 and the cart font size default as -1.0.
      StringBuilder builder = TextHelper.newBuilderFrom("ConfigStyle(globalBackgroundColor=");
      builder.append(this.globalBackgroundColor);
      builder.append(", tabBarBackgroundColor=");
      builder.append(this.tabBarBackgroundColor);
      builder.append(", tabBarSelectedColor=");
      builder.append(this.tabBarSelectedColor);
      builder.append(", tabBarUnselectedColor=");
      builder.append(this.tabBarUnselectedColor);
      builder.append(", tabBarBadgeColor=");
      builder.append(this.tabBarBadgeColor);
      builder.append(", navBarBackgroundColor=");
      builder.append(this.navBarBackgroundColor);
      builder.append(", navBarTitleColor=");
      builder.append(this.navBarTitleColor);
      builder.append(", navBarButtonColor=");
      builder.append(this.navBarButtonColor);
      builder.append(", tabBarTranslucent=");
      builder.append(this.tabBarTranslucent);
      builder.append(", navBarTranslucent=");
      builder.append(this.navBarTranslucent);
      builder.append(", navBarTitleImageWidth=");
      builder.append(this.navBarTitleImageWidth);
      builder.append(", navBarTitleImageHeight=");
      builder.append(this.navBarTitleImageHeight);
      builder.append(", navBarSideMargin=");
      builder.append(this.navBarSideMargin);
      builder.append(", navBarButtonWidth=");
      builder.append(this.navBarButtonWidth);
      builder.append(", navBarButtonHeight=");
      builder.append(this.navBarButtonHeight);
      builder.append(", navBarButtonMargings=");
      builder.append(this.navBarButtonMargings);
      builder.append(", navBarButtonSpacing=");
      builder.append(this.navBarButtonSpacing);
      builder.append(", navBarCartButtonTextColor=");
      builder.append(this.navBarCartButtonTextColor);
      builder.append(", navBarCartButtonFontSize=");
      builder.append(this.navBarCartButtonFontSize);
      builder.append(", navBarCartButtonTextTopOffset=");
      builder.append(this.navBarCartButtonTextTopOffset);
      builder.append(", navBarTitleFontSize=");
      builder.append(this.navBarTitleFontSize);
      builder.append(", tabBarFontSize=");
      builder.append(this.tabBarFontSize);
      builder.append(", sideMenuItemTextColor=");
      builder.append(this.sideMenuItemTextColor);
      builder.append(", sideMenuItemFontSize=");
      builder.append(this.sideMenuItemFontSize);
      builder.append(", sideMenuDividerColor=");
      builder.append(this.sideMenuDividerColor);
      builder.append(", sideMenuBackgroundColor=");
      // The final colour and the closing parenthesis are handed to TextHelper.appendAndBuild,
      // which returns the whole string.
      return TextHelper.appendAndBuild(builder, this.sideMenuBackgroundColor, ")");
   }
}

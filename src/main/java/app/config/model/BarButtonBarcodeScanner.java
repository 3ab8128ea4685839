/*
 * Holds one immutable bar button entry made of an id, a URL pattern string and two icons, and
 * compares it by value. The id goes both to the BarButton constructor and to this class's own
 * field, which getId returns. equals, hashCode and toString each cover all four fields in
 * declaration order, so two instances built from the same values compare equal and hash alike.
 */
package app.config.model;

import app.util.text.TextHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonBarcodeScanner extends BarButton {
   public final String id;
   public final String urlPattern;
   public final BarButtonIcon icon;
   public final BarButtonIcon activeIcon;

   /**
    * urlPattern and icon are checked for null, and construction fails at once if either is
    * missing; id and activeIcon are accepted as null and stored as given.
    */
   public BarButtonBarcodeScanner(String id, String urlPattern, BarButtonIcon icon, BarButtonIcon activeIcon) {
      super(id, (DefaultConstructorMarker)null);
      Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
      Intrinsics.checkNotNullParameter(icon, "icon");
      this.id = id;
      this.urlPattern = urlPattern;
      this.icon = icon;
      this.activeIcon = activeIcon;
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof BarButtonBarcodeScanner) {
            BarButtonBarcodeScanner other = (BarButtonBarcodeScanner)o;
            // Intrinsics.areEqual tolerates null, so two null ids or two null activeIcons count as
            // equal instead of throwing.
            if(Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.urlPattern, other.urlPattern) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.activeIcon, other.activeIcon)) {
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
      String text = this.id;
      int activeIconHash = 0;
      int idHash;
      if(text != null) {
         idHash = text.hashCode();
      } else {
         idHash = 0;
      }

      text = this.urlPattern;
      int patternHash;
      if(text != null) {
         patternHash = text.hashCode();
      } else {
         patternHash = 0;
      }

      BarButtonIcon buttonIcon = this.icon;
      int iconHash;
      if(buttonIcon != null) {
         iconHash = buttonIcon.hashCode();
      } else {
         iconHash = 0;
      }

      buttonIcon = this.activeIcon;
      if(buttonIcon != null) {
         activeIconHash = buttonIcon.hashCode();
      }

      // Each null field adds 0; for field hashes 1, 2, 3 and 4 the result is ((1*31+2)*31+3)*31+4
      // = 31810.
      return ((idHash * 31 + patternHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = TextHelper.newBuilderFrom("BarButtonBarcodeScanner(id=");
      builder.append(this.id);
      builder.append(", urlPattern=");
      builder.append(this.urlPattern);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}

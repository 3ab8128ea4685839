/*
 * Stores an immutable bar button entry that carries a JavaScript source string with a normal and
 * an active icon, and compares it by value. Its id is handed to the BarButton constructor and also
 * kept locally for getId. All four fields take part in equality, hashing and the text form, in the
 * same order.
 */
package app.config.model;

import app.util.text.TextHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonMenuJsScript extends BarButton {
   public final String id;
   public final String jsScript;
   public final BarButtonIcon icon;
   public final BarButtonIcon activeIcon;

   /**
    * jsScript and icon must be non-null or construction fails at once; id and activeIcon may be
    * null and are stored as given.
    */
   public BarButtonMenuJsScript(String id, String jsScript, BarButtonIcon icon, BarButtonIcon activeIcon) {
      super(id, (DefaultConstructorMarker)null);
      Intrinsics.checkNotNullParameter(jsScript, "jsScript");
      Intrinsics.checkNotNullParameter(icon, "icon");
      this.id = id;
      this.jsScript = jsScript;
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
         if(o instanceof BarButtonMenuJsScript) {
            BarButtonMenuJsScript other = (BarButtonMenuJsScript)o;
            // Fields are compared with the null-tolerant Intrinsics.areEqual, and an object of any
            // other class, including another BarButton subtype with the same id, is never equal.
            if(Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.jsScript, other.jsScript) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.activeIcon, other.activeIcon)) {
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

      text = this.jsScript;
      int scriptHash;
      if(text != null) {
         scriptHash = text.hashCode();
      } else {
         scriptHash = 0;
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

      // Polynomial hash with multiplier 31 over id, jsScript, icon and activeIcon, where null
      // contributes 0; a button whose only non-null field is jsScript with hash 5 gives
      // ((0*31+5)*31+0)*31+0 = 4805.
      return ((idHash * 31 + scriptHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = TextHelper.newBuilderFrom("BarButtonMenuJsScript(id=");
      builder.append(this.id);
      builder.append(", jsScript=");
      builder.append(this.jsScript);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}

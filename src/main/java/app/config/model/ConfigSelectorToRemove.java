/*
 * Describes one element-removal rule as four required strings: a label, a selector to remove, a
 * sub-selector to check and inner HTML to check. It only stores the strings and gives them value
 * semantics; no removal or matching takes place in this class.
 */
package app.config.model;

import app.util.text.TextHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigSelectorToRemove {
   public final String label;
   public final String selectorToRemove;
   public final String subSelectorToCheck;
   public final String innerHtmlToCheck;

   /**
    * All four strings are required and a null one makes construction fail at once, though empty
    * strings are accepted.
    */
   public ConfigSelectorToRemove(String label, String selectorToRemove, String subSelectorToCheck, String innerHtmlToCheck) {
      Intrinsics.checkNotNullParameter(label, "label");
      Intrinsics.checkNotNullParameter(selectorToRemove, "selectorToRemove");
      Intrinsics.checkNotNullParameter(subSelectorToCheck, "subSelectorToCheck");
      Intrinsics.checkNotNullParameter(innerHtmlToCheck, "innerHtmlToCheck");
      this.label = label;
      this.selectorToRemove = selectorToRemove;
      this.subSelectorToCheck = subSelectorToCheck;
      this.innerHtmlToCheck = innerHtmlToCheck;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof ConfigSelectorToRemove) {
            ConfigSelectorToRemove other = (ConfigSelectorToRemove)o;
            // All four strings must match for equality, and the comparison stops at the first
            // difference.
            if(Intrinsics.areEqual(this.label, other.label) && Intrinsics.areEqual(this.selectorToRemove, other.selectorToRemove) && Intrinsics.areEqual(this.subSelectorToCheck, other.subSelectorToCheck) && Intrinsics.areEqual(this.innerHtmlToCheck, other.innerHtmlToCheck)) {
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
      String text = this.label;
      int innerHtmlHash = 0;
      int labelHash;
      if(text != null) {
         labelHash = text.hashCode();
      } else {
         labelHash = 0;
      }

      text = this.selectorToRemove;
      int selectorHash;
      if(text != null) {
         selectorHash = text.hashCode();
      } else {
         selectorHash = 0;
      }

      text = this.subSelectorToCheck;
      int subSelectorHash;
      if(text != null) {
         subSelectorHash = text.hashCode();
      } else {
         subSelectorHash = 0;
      }

      text = this.innerHtmlToCheck;
      if(text != null) {
         innerHtmlHash = text.hashCode();
      }

      // Hash over the four strings in order with multiplier 31; strings with hashes 1, 0, 0 and 0
      // give 29791, showing how the first field is scaled by 31 cubed.
      return ((labelHash * 31 + selectorHash) * 31 + subSelectorHash) * 31 + innerHtmlHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = TextHelper.newBuilderFrom("ConfigSelectorToRemove(label=");
      builder.append(this.label);
      builder.append(", selectorToRemove=");
      builder.append(this.selectorToRemove);
      builder.append(", subSelectorToCheck=");
      builder.append(this.subSelectorToCheck);
      builder.append(", innerHtmlToCheck=");
      // The last value and the closing parenthesis go through TextHelper.appendAndBuild, which
      // returns the finished string.
      return TextHelper.appendAndBuild(builder, this.innerHtmlToCheck, ")");
   }
}

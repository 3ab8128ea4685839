/*
 * Describes a URL check as a literal expression plus a match type, and turns it into a Regex.
 * toRegex escapes the expression so every character matches literally, then anchors it at the
 * start, the end, both or neither depending on the type. The remaining methods give the pair value
 * semantics over both fields.
 */
package app.config.model;

import app.util.text.TextHelper;
import java.util.regex.Pattern;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class ConfigCheckByUrl {
   public final String expression;
   public final UrlMatchType type;

   // Builds a regex that matches the quoted expression according to the match type.
   public final Regex toRegex() {
      String literal = this.expression;
      Intrinsics.checkNotNullParameter(literal, "literal");
      // Pattern.quote wraps the text in \Q...\E, so characters such as . or ? in a URL match
      // literally; for "a.b" it yields \Qa.b\E.
      String quoted = Pattern.quote(literal);
      Intrinsics.checkNotNullExpressionValue(quoted, "Pattern.quote(literal)");
      // The branch is picked by ordinal, so it depends on the declaration order of UrlMatchType: 0
      // Substring, 1 Prefix, 2 Suffix, 3 Equal.
      int ordinal = this.type.ordinal();
      if(ordinal != 0) {
         if(ordinal != 1) {
            if(ordinal != 2) {
               if(ordinal != 3) {
                  // Reached only if UrlMatchType gains a fifth constant.
                  throw new NoWhenBranchMatchedException();
               } else {
                  // Equal anchors both ends, so "a.b" becomes ^\Qa.b\E$.
                  StringBuilder builder = new StringBuilder();
                  builder.append("^");
                  builder.append(quoted);
                  builder.append("$");
                  return new Regex(builder.toString());
               }
            } else {
               // Suffix puts ".*" before and "$" after, so the text must end with the expression.
               StringBuilder builder = new StringBuilder();
               builder.append(".*");
               builder.append(quoted);
               builder.append("$");
               return new Regex(builder.toString());
            }
         } else {
            // Prefix puts "^" before and ".*" after, so the text must start with the expression.
            StringBuilder builder = new StringBuilder();
            builder.append("^");
            builder.append(quoted);
            builder.append(".*");
            return new Regex(builder.toString());
         }
      } else {
         // Substring lets the expression sit anywhere, with ".*" on both sides.
         return new Regex(TextHelper.concatThreeStrings(".*", quoted, ".*"));
      }
   }

   public ConfigCheckByUrl(String expression, UrlMatchType type) {
      Intrinsics.checkNotNullParameter(expression, "expression");
      Intrinsics.checkNotNullParameter(type, "type");
      this.expression = expression;
      this.type = type;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof ConfigCheckByUrl) {
            ConfigCheckByUrl other = (ConfigCheckByUrl)o;
            if(Intrinsics.areEqual(this.expression, other.expression) && Intrinsics.areEqual(this.type, other.type)) {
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
      String text = this.expression;
      int typeHash = 0;
      int expressionHash;
      if(text != null) {
         expressionHash = text.hashCode();
      } else {
         expressionHash = 0;
      }

      UrlMatchType matchType = this.type;
      if(matchType != null) {
         typeHash = matchType.hashCode();
      }

      return expressionHash * 31 + typeHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = TextHelper.newBuilderFrom("ConfigCheckByUrl(expression=");
      builder.append(this.expression);
      builder.append(", type=");
      builder.append(this.type);
      builder.append(")");
      return builder.toString();
   }

   /**
    * Reordering or inserting constants changes which pattern toRegex builds for each type, since
    * it switches on ordinal.
    */
   public static enum UrlMatchType {
      Substring,
      Prefix,
      Suffix,
      Equal;
   }
}

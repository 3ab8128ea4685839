/*
 * Carries the login options: four flags, an optional default user name and password, and selector
 * sets for a first and a second authentication stage. Nothing is validated, so any string or
 * selector field may be null. equals, hashCode and toString walk all eight fields in declaration
 * order.
 */
package app.config.model;

import app.util.text.TextHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginInfo {
   public final boolean isFormDetectionEnabled;
   public final boolean shouldPreFillUserName;
   public final boolean isBiometricsEnabled;
   public final boolean shouldUseDefaultCredentials;
   public final String defaultUserName;
   public final String defaultPassword;
   /**
    * Both selector stages are optional here; equality uses their own equals methods through
    * Intrinsics.areEqual.
    */
   public final ConfigAuthSelectorsFirstStage authSelectorsFirstStage;
   public final ConfigAuthSelectorsSecondStage authSelectorsSecondStage;

   /**
    * Unlike most classes in this package the constructor has no null checks, so code reading
    * defaultUserName, defaultPassword or either selector stage must handle null.
    */
   public ConfigLoginInfo(boolean isFormDetectionEnabled, boolean shouldPreFillUserName, boolean isBiometricsEnabled, boolean shouldUseDefaultCredentials, String defaultUserName, String defaultPassword, ConfigAuthSelectorsFirstStage authSelectorsFirstStage, ConfigAuthSelectorsSecondStage authSelectorsSecondStage) {
      this.isFormDetectionEnabled = isFormDetectionEnabled;
      this.shouldPreFillUserName = shouldPreFillUserName;
      this.isBiometricsEnabled = isBiometricsEnabled;
      this.shouldUseDefaultCredentials = shouldUseDefaultCredentials;
      this.defaultUserName = defaultUserName;
      this.defaultPassword = defaultPassword;
      this.authSelectorsFirstStage = authSelectorsFirstStage;
      this.authSelectorsSecondStage = authSelectorsSecondStage;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof ConfigLoginInfo) {
            ConfigLoginInfo other = (ConfigLoginInfo)o;
            // Flags are compared first with ==, so a differing flag settles the result before any
            // string or selector comparison runs.
            if(this.isFormDetectionEnabled == other.isFormDetectionEnabled && this.shouldPreFillUserName == other.shouldPreFillUserName && this.isBiometricsEnabled == other.isBiometricsEnabled && this.shouldUseDefaultCredentials == other.shouldUseDefaultCredentials && Intrinsics.areEqual(this.defaultUserName, other.defaultUserName) && Intrinsics.areEqual(this.defaultPassword, other.defaultPassword) && Intrinsics.areEqual(this.authSelectorsFirstStage, other.authSelectorsFirstStage) && Intrinsics.areEqual(this.authSelectorsSecondStage, other.authSelectorsSecondStage)) {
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
      // Each flag maps to 1 or 0, and these four lead the hash ahead of the reference fields.
      int formDetection = this.isFormDetectionEnabled ? 1 : 0;
      int preFill = this.shouldPreFillUserName ? 1 : 0;
      int biometrics = this.isBiometricsEnabled ? 1 : 0;
      int defaultCredentials = this.shouldUseDefaultCredentials ? 1 : 0;

      String text = this.defaultUserName;
      // secondStageHash starts at 0 and is overwritten only when the second stage is present; the
      // other reference hashes get 0 in explicit else branches.
      int secondStageHash = 0;
      int userNameHash;
      if(text != null) {
         userNameHash = text.hashCode();
      } else {
         userNameHash = 0;
      }

      text = this.defaultPassword;
      int passwordHash;
      if(text != null) {
         passwordHash = text.hashCode();
      } else {
         passwordHash = 0;
      }

      ConfigAuthSelectorsFirstStage firstStage = this.authSelectorsFirstStage;
      int firstStageHash;
      if(firstStage != null) {
         firstStageHash = firstStage.hashCode();
      } else {
         firstStageHash = 0;
      }

      ConfigAuthSelectorsSecondStage secondStage = this.authSelectorsSecondStage;
      if(secondStage != null) {
         secondStageHash = secondStage.hashCode();
      }

      // With all four flags true and every other field null, the running value is 30784 after the
      // flags, and the four remaining *31 steps overflow int and wrap to -1635100608.
      return ((((((formDetection * 31 + preFill) * 31 + biometrics) * 31 + defaultCredentials) * 31 + userNameHash) * 31 + passwordHash) * 31 + firstStageHash) * 31 + secondStageHash;
   }

   @Override
   public String toString() {
      // The text form includes defaultPassword exactly as stored, next to defaultUserName.
      StringBuilder builder = TextHelper.newBuilderFrom("ConfigLoginInfo(isFormDetectionEnabled=");
      builder.append(this.isFormDetectionEnabled);
      builder.append(", shouldPreFillUserName=");
      builder.append(this.shouldPreFillUserName);
      builder.append(", isBiometricsEnabled=");
      builder.append(this.isBiometricsEnabled);
      builder.append(", shouldUseDefaultCredentials=");
      builder.append(this.shouldUseDefaultCredentials);
      builder.append(", defaultUserName=");
      builder.append(this.defaultUserName);
      builder.append(", defaultPassword=");
      builder.append(this.defaultPassword);
      builder.append(", authSelectorsFirstStage=");
      builder.append(this.authSelectorsFirstStage);
      builder.append(", authSelectorsSecondStage=");
      builder.append(this.authSelectorsSecondStage);
      builder.append(")");
      return builder.toString();
   }
}

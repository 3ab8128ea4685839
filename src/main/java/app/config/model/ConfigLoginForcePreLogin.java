/*
 * Holds the configuration for a login flow that goes through a pre-login section: login details,
 * the pre-login section, URL checks naming pages to hide, a logged-in state check, a target URL
 * and a persistence flag. loginData and loggedInStateCheck are passed up to LoginConfig and also
 * kept here, where the two getter overrides return them. Equality, hashing and the text form cover
 * all six fields in declaration order.
 */
package app.config.model;

import app.util.text.TextHelper;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginForcePreLogin extends LoginConfig {
   public final ConfigLoginInfo loginData;
   public final ConfigSection preLoginData;
   /**
    * Each entry is a ConfigCheckByUrl, which can build a Regex from its expression and match type.
    */
   public final List<ConfigCheckByUrl> urlsToHide;
   public final ConfigLoggedInCheck loggedInStateCheck;
   public final String targetLoggedInUrl;
   public final boolean persistentLoginEnabled;

   /**
    * Every reference argument is required; persistentLoginEnabled is a primitive and so can't be
    * missing.
    */
   public ConfigLoginForcePreLogin(ConfigLoginInfo loginData, ConfigSection preLoginData, List<ConfigCheckByUrl> urlsToHide, ConfigLoggedInCheck loggedInStateCheck, String targetLoggedInUrl, boolean persistentLoginEnabled) {
      // Java requires the superclass call first, so LoginConfig receives loginData and
      // loggedInStateCheck before the null checks below run.
      super(loginData, loggedInStateCheck, (DefaultConstructorMarker)null);
      Intrinsics.checkNotNullParameter(loginData, "loginData");
      Intrinsics.checkNotNullParameter(preLoginData, "preLoginData");
      Intrinsics.checkNotNullParameter(urlsToHide, "urlsToHide");
      Intrinsics.checkNotNullParameter(loggedInStateCheck, "loggedInStateCheck");
      Intrinsics.checkNotNullParameter(targetLoggedInUrl, "targetLoggedInUrl");
      this.loginData = loginData;
      this.preLoginData = preLoginData;
      this.urlsToHide = urlsToHide;
      this.loggedInStateCheck = loggedInStateCheck;
      this.targetLoggedInUrl = targetLoggedInUrl;
      this.persistentLoginEnabled = persistentLoginEnabled;
   }

   /**
    * Returns this class's own field rather than reading anything from LoginConfig.
    */
   @Override
   public ConfigLoggedInCheck getLoggedInStateCheck() {
      return this.loggedInStateCheck;
   }

   @Override
   public ConfigLoginInfo getLoginData() {
      return this.loginData;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof ConfigLoginForcePreLogin) {
            ConfigLoginForcePreLogin other = (ConfigLoginForcePreLogin)o;
            // The boolean is compared with ==, the five references with null-tolerant
            // Intrinsics.areEqual; urlsToHide is compared element by element in order through
            // List.equals.
            if(Intrinsics.areEqual(this.loginData, other.loginData) && Intrinsics.areEqual(this.preLoginData, other.preLoginData) && Intrinsics.areEqual(this.urlsToHide, other.urlsToHide) && Intrinsics.areEqual(this.loggedInStateCheck, other.loggedInStateCheck) && Intrinsics.areEqual(this.targetLoggedInUrl, other.targetLoggedInUrl) && this.persistentLoginEnabled == other.persistentLoginEnabled) {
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
      ConfigLoginInfo info = this.loginData;
      int urlHash = 0;
      int loginDataHash;
      if(info != null) {
         loginDataHash = info.hashCode();
      } else {
         loginDataHash = 0;
      }

      ConfigSection section = this.preLoginData;
      int preLoginDataHash;
      if(section != null) {
         preLoginDataHash = section.hashCode();
      } else {
         preLoginDataHash = 0;
      }

      List<ConfigCheckByUrl> list = this.urlsToHide;
      int urlsToHideHash;
      if(list != null) {
         urlsToHideHash = list.hashCode();
      } else {
         urlsToHideHash = 0;
      }

      ConfigLoggedInCheck check = this.loggedInStateCheck;
      int checkHash;
      if(check != null) {
         checkHash = check.hashCode();
      } else {
         checkHash = 0;
      }

      String url = this.targetLoggedInUrl;
      if(url != null) {
         urlHash = url.hashCode();
      }

      // A true flag contributes 1 and false contributes 0 as the last term.
      int persistentHash = this.persistentLoginEnabled ? 1 : 0;

      // Six terms are folded with multiplier 31 in field order; moving a field to another position
      // changes every hash, though equality is unaffected.
      return ((((loginDataHash * 31 + preLoginDataHash) * 31 + urlsToHideHash) * 31 + checkHash) * 31 + urlHash) * 31 + persistentHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = TextHelper.newBuilderFrom("ConfigLoginForcePreLogin(loginData=");
      builder.append(this.loginData);
      builder.append(", preLoginData=");
      builder.append(this.preLoginData);
      builder.append(", urlsToHide=");
      builder.append(this.urlsToHide);
      builder.append(", loggedInStateCheck=");
      builder.append(this.loggedInStateCheck);
      builder.append(", targetLoggedInUrl=");
      builder.append(this.targetLoggedInUrl);
      // The label reads isPersistentLoginEnabled although the field is named
      // persistentLoginEnabled.
      builder.append(", isPersistentLoginEnabled=");
      builder.append(this.persistentLoginEnabled);
      builder.append(")");
      return builder.toString();
   }
}

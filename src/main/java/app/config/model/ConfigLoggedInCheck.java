/*
 * Two ways to decide whether a user is logged in are defined here: one wraps a script check, the
 * other a pair of URL checks for login success and logout. Both variants are nested classes
 * extending the abstract base, whose constructor takes a marker and ignores it. Each variant is a
 * value type with its own equals, hashCode and toString.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConfigLoggedInCheck {
    public ConfigLoggedInCheck(DefaultConstructorMarker marker) {
    }

    public static final class ConfigLoggedInCheckByScript extends ConfigLoggedInCheck {
        public final ConfigScriptCheck scriptCheck;

        /**
         * The script check is required; passing null throws before the field is set.
         */
        public ConfigLoggedInCheckByScript(ConfigScriptCheck scriptCheck) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(scriptCheck, "scriptCheck");
            this.scriptCheck = scriptCheck;
        }

        public boolean equals(Object other) {
            if (this != other) {
                return (other instanceof ConfigLoggedInCheckByScript) && Intrinsics.areEqual(this.scriptCheck, ((ConfigLoggedInCheckByScript) other).scriptCheck);
            }
            return true;
        }

        /**
         * Returns the wrapped check's hash unchanged, so this variant hashes the same as its
         * ConfigScriptCheck.
         */
        public int hashCode() {
            ConfigScriptCheck check = this.scriptCheck;
            return check != null ? check.hashCode() : 0;
        }

        public String toString() {
            return "ConfigLoggedInCheckByScript(scriptCheck=" + this.scriptCheck + ")";
        }
    }

    public static final class ConfigLoggedInCheckByUrl extends ConfigLoggedInCheck {
        public final ConfigCheckByUrl loginSuccessCheck;
        public final ConfigCheckByUrl logoutCheck;

        /**
         * Both URL checks are required and throw when null.
         */
        public ConfigLoggedInCheckByUrl(ConfigCheckByUrl loginSuccessCheck, ConfigCheckByUrl logoutCheck) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(loginSuccessCheck, "loginSuccessCheck");
            Intrinsics.checkNotNullParameter(logoutCheck, "logoutCheck");
            this.loginSuccessCheck = loginSuccessCheck;
            this.logoutCheck = logoutCheck;
        }

        /**
         * Matches only another URL variant whose success check and logout check are each equal in
         * the same positions.
         */
        public boolean equals(Object other) {
            if (this != other) {
                return (other instanceof ConfigLoggedInCheckByUrl) && Intrinsics.areEqual(this.loginSuccessCheck, ((ConfigLoggedInCheckByUrl) other).loginSuccessCheck) && Intrinsics.areEqual(this.logoutCheck, ((ConfigLoggedInCheckByUrl) other).logoutCheck);
            }
            return true;
        }

        /**
         * Computes 31 * hash(loginSuccessCheck) + hash(logoutCheck). Swapping the two checks
         * generally changes the hash, which fits equals comparing them by position.
         */
        public int hashCode() {
            ConfigCheckByUrl loginCheck = this.loginSuccessCheck;
            int result = loginCheck != null ? loginCheck.hashCode() : 0;
            ConfigCheckByUrl logoutCheckValue = this.logoutCheck;
            result = result * 31;
            return result + (logoutCheckValue != null ? logoutCheckValue.hashCode() : 0);
        }

        public String toString() {
            return "ConfigLoggedInCheckByUrl(loginSuccessCheck=" + this.loginSuccessCheck + ", logoutCheck=" + this.logoutCheck + ")";
        }
    }
}

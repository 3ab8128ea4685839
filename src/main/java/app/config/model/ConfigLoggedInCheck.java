package app.config.model;

import k.r.c.f_2;
import k.r.c.h_2;

/**
 * Base for the ways to decide whether the user is logged in.
 */
public abstract class ConfigLoggedInCheck {
    public ConfigLoggedInCheck(f_2 marker) {
    }

    /**
     * Login state decided by running a script check.
     */
    public static final class ConfigLoggedInCheckByScript extends ConfigLoggedInCheck {
        public final ConfigScriptCheck scriptCheck;

        public ConfigLoggedInCheckByScript(ConfigScriptCheck scriptCheck) {
            super((f_2) null);
            // scriptCheck must be non-null.
            h_2.f(scriptCheck, "scriptCheck");
            this.scriptCheck = scriptCheck;
        }

        public boolean equals(Object other) {
            if (this != other) {
                return (other instanceof ConfigLoggedInCheckByScript) && h_2.a((Object) this.scriptCheck, (Object) ((ConfigLoggedInCheckByScript) other).scriptCheck);
            }
            return true;
        }

        public int hashCode() {
            ConfigScriptCheck check = this.scriptCheck;
            // Hash equals the check's hash, consistent with equals on that single field.
            return check != null ? check.hashCode() : 0;
        }

        public String toString() {
            return "ConfigLoggedInCheckByScript(scriptCheck=" + this.scriptCheck + ")";
        }
    }

    /**
     * Login state decided by matching URLs for login success and logout.
     */
    public static final class ConfigLoggedInCheckByUrl extends ConfigLoggedInCheck {
        public final ConfigCheckByUrl loginSuccessCheck;
        public final ConfigCheckByUrl logoutCheck;

        public ConfigLoggedInCheckByUrl(ConfigCheckByUrl loginSuccessCheck, ConfigCheckByUrl logoutCheck) {
            super((f_2) null);
            // Both checks are required.
            h_2.f(loginSuccessCheck, "loginSuccessCheck");
            h_2.f(logoutCheck, "logoutCheck");
            this.loginSuccessCheck = loginSuccessCheck;
            this.logoutCheck = logoutCheck;
        }

        public boolean equals(Object other) {
            if (this != other) {
                return (other instanceof ConfigLoggedInCheckByUrl) && h_2.a((Object) this.loginSuccessCheck, (Object) ((ConfigLoggedInCheckByUrl) other).loginSuccessCheck) && h_2.a((Object) this.logoutCheck, (Object) ((ConfigLoggedInCheckByUrl) other).logoutCheck);
            }
            return true;
        }

        public int hashCode() {
            ConfigCheckByUrl loginCheck = this.loginSuccessCheck;
            // loginSuccessCheck hashes first, then the fold by 31 adds logoutCheck; swapping the
            // two checks generally changes the hash.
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

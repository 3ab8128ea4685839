/*
 * Login configuration that adds a targetLoggedInUrl to the login data and logged-in check from
 * LoginConfig. The constructor passes loginData and loggedInStateCheck to the base and also keeps
 * its own copies, which the overridden getters return. The equals, hashCode and toString methods
 * use all three fields in declaration order.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ConfigLoginPersistent extends LoginConfig {
    /**
     * Holds the same reference that is passed to the base constructor; getLoginData returns this
     * field.
     */
    @NotNull
    public final ConfigLoginInfo loginData;
    @NotNull
    public final ConfigLoggedInCheck loggedInStateCheck;
    /**
     * Present only in this subclass; the base constructor does not receive it.
     */
    @NotNull
    public final String targetLoggedInUrl;

    public ConfigLoginPersistent(@NotNull ConfigLoginInfo loginData, @NotNull ConfigLoggedInCheck loggedInStateCheck, @NotNull String targetLoggedInUrl) {
        // The third argument fills the base constructor's marker parameter.
        super(loginData, loggedInStateCheck, null);
        this.loginData = loginData;
        this.loggedInStateCheck = loggedInStateCheck;
        this.targetLoggedInUrl = targetLoggedInUrl;
    }

    @Override
    @NotNull
    public ConfigLoggedInCheck getLoggedInStateCheck() {
        return this.loggedInStateCheck;
    }

    @Override
    @NotNull
    public ConfigLoginInfo getLoginData() {
        return this.loginData;
    }

    public boolean equals(Object other) {
        if (this != other) {
            // The instanceof check on this final class means instances of any other LoginConfig
            // subclass are never equal to this one.
            if (other instanceof ConfigLoginPersistent) {
                ConfigLoginPersistent that = (ConfigLoginPersistent)other;
                if (Intrinsics.areEqual(this.loginData, that.loginData) && Intrinsics.areEqual(this.loggedInStateCheck, that.loggedInStateCheck) && Intrinsics.areEqual(this.targetLoggedInUrl, that.targetLoggedInUrl)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        ConfigLoginInfo info = this.loginData;
        int loginHash = info != null ? info.hashCode() : 0;
        ConfigLoggedInCheck check = this.loggedInStateCheck;
        int checkHash = check != null ? check.hashCode() : 0;
        String url = this.targetLoggedInUrl;
        // Calculates (hash(loginData)*31 + hash(check))*31 + hash(url). For null data and check
        // and a url of "a", the result is 97.
        return ((loginHash * 31 + checkHash) * 31 + (url != null ? url.hashCode() : 0));
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigLoginPersistent(loginData=").append(this.loginData).append(", loggedInStateCheck=").append(this.loggedInStateCheck).append(", targetLoggedInUrl=").append(this.targetLoggedInUrl).append(")");
        return builder.toString();
    }
}

/*
 * Login mode with a required loginData and an optional logged-in check.
 * InjectionFactory.isPersistent is false for it, so buildSessionInjection returns
 * NoScriptInjection, and buildFormInjection passes true as its interceptor's last argument.
 */
package app.config.model;

import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Login mode without persistence; the logged-in state check is optional here and may be null.
 */
public final class ConfigLoginNonPersistent extends LoginConfig {
    public final ConfigLoginInfo loginData;
    public final ConfigLoggedInCheck loggedInStateCheck;

    public ConfigLoginNonPersistent(ConfigLoginInfo loginData, ConfigLoggedInCheck loggedInStateCheck) {
        // The LoginConfig constructor keeps nothing, so the getters read this class's own fields.
        super(loginData, loggedInStateCheck, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(loginData, "loginData");
        this.loginData = loginData;
        this.loggedInStateCheck = loggedInStateCheck;
    }

    @Override
    public ConfigLoginInfo getLoginData() {
        return this.loginData;
    }

    @Override
    public ConfigLoggedInCheck getLoggedInStateCheck() {
        return this.loggedInStateCheck;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // areEqual treats two null checks as equal and a null against a non-null check as unequal.
        return (o instanceof ConfigLoginNonPersistent) && Intrinsics.areEqual(this.loginData, ((ConfigLoginNonPersistent) o).loginData) && Intrinsics.areEqual(this.loggedInStateCheck, ((ConfigLoginNonPersistent) o).loggedInStateCheck);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loginData, loggedInStateCheck);
    }

    @Override
    public String toString() {
        return "ConfigLoginNonPersistent(loginData=" + this.loginData + ", loggedInStateCheck=" + this.loggedInStateCheck + ")";
    }
}

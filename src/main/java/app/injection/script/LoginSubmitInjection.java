package app.injection.script;

import k.r.c.h_2;

public final class LoginSubmitInjection extends BaseInjection {

    /**
     * Both selectors are only null-checked; the script does not depend on them.
     */
    public LoginSubmitInjection(String passwordSelector, String submitSelectorString) {
        h_2.f(passwordSelector, "passwordSelector");
        h_2.f(submitSelectorString, "submitSelector");
    }

    @Override
    public String getScript() {
        q.a.a.a("Running presaving listener set up");
        return "window.FABuild.internal.addLoginSubmitListener()";
    }
}

package app.injection.script;

/**
 * Installs the login-submit listener in the page.
 */
public final class PresaveLoginInjection extends BaseInjection {

    @Override
    public String getScript() {
        q.a.a.a("Running presaving listener set up");
        return "window.FABuild.internal.addLoginSubmitListener()";
    }
}

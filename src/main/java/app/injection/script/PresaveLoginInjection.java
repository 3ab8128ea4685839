/*
 * Injection with no constructor arguments that returns the same login-submit listener script as
 * LoginSubmitInjection.
 */
package app.injection.script;

import util.logging.Logger;

public final class PresaveLoginInjection extends BaseInjection {

    @Override
    public String getScript() {
        Logger.log("Running presaving listener set up");
        return "window.FABuild.internal.addLoginSubmitListener()";
    }
}

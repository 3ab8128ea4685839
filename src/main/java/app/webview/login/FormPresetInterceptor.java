/*
 * Script injection whose script runs for every URL and run type. When the quote-stripped result is
 * anything other than "null", it injects formListener into the same script host.
 */
package app.webview.login;

import app.webview.links.WebLinkKt;
import app.injection.script.BaseInjection;
import app.injection.script.Injection;
import app.injection.script.ScriptHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FormPresetInterceptor implements Injection {
    public final String script;
    public final BaseInjection formListener;

    public FormPresetInterceptor(String script, BaseInjection formListener) {
        this.script = script;
        this.formListener = formListener;
    }

    @Override
    public String getScript() {
        return script;
    }

    /**
     * Ignoring url and type means the host evaluates this script on every run it offers.
     */
    @Override
    public boolean matches(String url, Injection.RunType type) {
        return true;
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        return (result, runner) -> {
            String formSelector = WebLinkKt.removeJsResultQuotes(result);
            // Unlike PresetOnceInterceptor, there is no done flag here, so every non-null result
            // injects the listener again.
            if (!"null".equals(formSelector)) {
                runner.inject(formListener);
            }
            return Unit.INSTANCE;
        };
    }
}

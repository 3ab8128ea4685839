/*
 * Injection that presets a login form at most once per page load. Its script runs for every run
 * type until a non-null result arrives. That result is taken as a form selector, written into the
 * shared formPresetter, and the presetter is then injected. A Start run clears the done flag so a
 * new page can be preset again.
 */
package app.webview.login;

import app.webview.links.WebLinkKt;
import app.injection.script.Injection;
import app.injection.script.ScriptHost;
import app.injection.script.ScriptTemplate;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PresetOnceInterceptor implements Injection {
    public boolean presetDone;
    public final String script;
    /**
     * formPresetter is changed in place, so its formSelector holds the most recent selector found.
     */
    public final ScriptTemplate formPresetter;

    public PresetOnceInterceptor(String script, ScriptTemplate formPresetter) {
        this.script = script;
        this.formPresetter = formPresetter;
    }

    @Override
    public String getScript() {
        return script;
    }

    @Override
    public boolean matches(String url, Injection.RunType type) {
        if (type == Injection.RunType.Start) {
            presetDone = false;
        }
        return !presetDone;
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        return (result, runner) -> {
            String formSelector = WebLinkKt.removeJsResultQuotes(result);
            if (!"null".equals(formSelector)) {
                // Guards against a second result that is handled after presetDone is set, so the
                // presetter is injected only once.
                if (!presetDone) {
                    presetDone = true;
                    formPresetter.formSelector = formSelector;
                    runner.inject(formPresetter);
                }
            }
            return Unit.INSTANCE;
        };
    }
}

/*
 * Injection that runs its script on page start or page end for URLs matching a regex, then passes
 * the script's output to a result handler. The constructor takes a bit mask of defaults. matches
 * maps the run type's ordinal to a trigger and then tests the whole URL against the pattern.
 */
package app.injection.script;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class ScriptInjection2 implements Injection {

    public final String script;
    public final Trigger type;
    public final Regex urlPattern;
    public final Function2<String, ScriptHost, Unit> resultHandler;

    public ScriptInjection2(String script,
                            Trigger type,
                            Regex urlPattern,
                            Function2<String, ScriptHost, Unit> resultHandler,
                            int defaults) {
        // Set bits in defaults select the default value of the matching argument.
        if ((defaults & 4) != 0) {
            // Bit 4 replaces the given pattern with one that matches any URL. For example,
            // defaults 12 sets bit 4 and bit 8, so both this default and the empty handler are
            // applied.
            urlPattern = new Regex(".*");
        }
        if ((defaults & 8) != 0) {
            resultHandler = JsInjectionKt.EmptyResultHandler;
        }
        Intrinsics.checkParameterIsNotNull(script, "script");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(urlPattern, "urlPattern");
        Intrinsics.checkParameterIsNotNull(resultHandler, "resultHandler");
        this.script = script;
        this.type = type;
        this.urlPattern = urlPattern;
        this.resultHandler = resultHandler;
    }

    @Override
    public boolean matches(String url, RunType runType) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(runType, "type");
        boolean pageEvent;
        int ordinal = runType.ordinal();
        // Ordinal 1 fires only Start injections and ordinal 2 only End ones. Any other run type
        // never matches, whatever the URL.
        if (ordinal == 1) {
            pageEvent = this.type == Trigger.Start;
        } else if (ordinal == 2) {
            pageEvent = this.type == Trigger.End;
        } else {
            pageEvent = false;
        }
        // Regex.matches needs the entire URL to match, so a pattern without wildcards must spell
        // out the full URL.
        return pageEvent && urlPattern.matches(url);
    }

    public enum Trigger {
        Start,
        End;

        Trigger() {
        }
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        return resultHandler;
    }

    @Override
    public String getScript() {
        return script;
    }
}

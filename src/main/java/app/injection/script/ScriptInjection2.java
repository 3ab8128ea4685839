package app.injection.script;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import k.r.b.p_2;
import k.r.c.h_2;

/**
 * Injection bound to a page-load trigger and a URL pattern; it runs only when both agree.
 */
public final class ScriptInjection2 implements Injection {

    public final String script;
    public final Trigger type;
    public final k.w.c urlPattern;
    public final p_2<String, ScriptHost, k.m_2> resultHandler;

    /**
     * Bit 4 of defaults replaces urlPattern with ".*" and bit 8 replaces resultHandler with the
     * empty handler, before the null checks run.
     */
    public ScriptInjection2(String script,
                            Trigger type,
                            k.w.c urlPattern,
                            p_2<String, ScriptHost, k.m_2> resultHandler,
                            int defaults) {
        // Set bits in defaults select the default value of the matching argument.
        if ((defaults & 4) != 0) {
            urlPattern = new k.w.c(".*");
        }
        if ((defaults & 8) != 0) {
            resultHandler = JsInjectionKt.EmptyResultHandler;
        }
        h_2.f(script, "script");
        h_2.f(type, "type");
        h_2.f(urlPattern, "urlPattern");
        h_2.f(resultHandler, "resultHandler");
        this.script = script;
        this.type = type;
        this.urlPattern = urlPattern;
        this.resultHandler = resultHandler;
    }

    @Override
    public boolean matches(String url, RunType runType) {
        h_2.f(url, "url");
        h_2.f(runType, "type");
        boolean pageEvent;
        int ordinal = runType.ordinal();
        // Ordinal 1 pairs with Start and ordinal 2 with End; any other run type never matches, so
        // reordering RunType changes which trigger fires.
        if (ordinal == 1) {
            pageEvent = this.type == Trigger.Start;
        } else if (ordinal == 2) {
            pageEvent = this.type == Trigger.End;
        } else {
            pageEvent = false;
        }
        // The pattern is only consulted after the trigger agrees with the run type.
        return pageEvent && urlPattern.b(url);
    }

    public enum Trigger {
        Start,
        End;

        Trigger() {
        }
    }

    @Override
    public p_2<String, ScriptHost, k.m_2> getResultHandler() {
        return resultHandler;
    }

    @Override
    public String getScript() {
        return script;
    }
}

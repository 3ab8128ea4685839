package app.injection.script;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import k.r.b.p_2;
import k.r.c.h_2;

/**
 * Injection whose matches() reports whether its result handler has already run once.
 */
public class ResultInjection implements Injection {

    public boolean done;
    public final k.r.b.p_2<String, ScriptHost, k.m_2> resultHandler;

    public ResultInjection(String script, p_2<String, ScriptHost, k.m_2> resultHandler, int defaults) {
        // Bit 2 of defaults selects the empty result handler.
        if ((defaults & 2) != 0) {
            resultHandler = JsInjectionKt.EmptyResultHandler;
        }
        h_2.f(script, "script");
        h_2.f(resultHandler, "result");
        this.resultHandler = resultHandler;
    }

    @Override
    public final boolean matches(String url, RunType runType) {
        h_2.f(url, "url");
        h_2.f(runType, "type");
        // Stays false until the wrapped handler is first invoked, then true for good.
        return done;
    }

    @Override
    public final p_2<String, ScriptHost, k.m_2> getResultHandler() {
        // Each call returns a new wrapper, but all of them set the same done flag before
        // forwarding.
        return new p_2<String, ScriptHost, k.m_2>() {

            @Override
            public k.m_2 E(String output, ScriptHost runner) {
                String output2 = output;
                ScriptHost runner2 = runner;
                k.r.c.h_2.f(output2, "output");
                k.r.c.h_2.f(runner2, "runner");
                done = true;
                resultHandler.E(output2, runner2);
                return k.m_2.a;
            }
        };
    }

    @Override
    public String getScript() {
        throw null;
    }
}

package app.injection.script;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Injection whose matches() accepts any page until its result handler has run once.
 */
public class ResultInjection implements Injection {

    public boolean done;
    private final String script;
    public final Function2<String, ScriptHost, Unit> resultHandler;

    public ResultInjection(String script, Function2<String, ScriptHost, Unit> resultHandler, int defaults) {
        // Bit 2 of defaults selects the empty result handler.
        if ((defaults & 2) != 0) {
            resultHandler = JsInjectionKt.EmptyResultHandler;
        }
        Intrinsics.checkParameterIsNotNull(script, "script");
        Intrinsics.checkParameterIsNotNull(resultHandler, "result");
        this.script = script;
        this.resultHandler = resultHandler;
    }

    @Override
    public final boolean matches(String url, RunType runType) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(runType, "type");
        // Stays true until the wrapped handler is first invoked, then false for good.
        return !done;
    }

    @Override
    public final Function2<String, ScriptHost, Unit> getResultHandler() {
        // Each call returns a new wrapper, but all of them set the same done flag before
        // forwarding.
        return new Function2<String, ScriptHost, Unit>() {

            @Override
            public Unit invoke(String output, ScriptHost runner) {
                Intrinsics.checkParameterIsNotNull(output, "output");
                Intrinsics.checkParameterIsNotNull(runner, "runner");
                done = true;
                resultHandler.invoke(output, runner);
                return Unit.INSTANCE;
            }
        };
    }

    @Override
    public String getScript() {
        return script;
    }
}

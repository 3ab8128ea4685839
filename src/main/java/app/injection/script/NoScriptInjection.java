/*
 * Singleton injection that never matches any URL or run type, so its script and result handler
 * should never be requested.
 */
package app.injection.script;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class NoScriptInjection implements Injection {

    public static final NoScriptInjection INSTANCE = new NoScriptInjection();

    @Override
    public boolean matches(String url, RunType runType) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(runType, "type");
        // False for every input once the null checks pass.
        return false;
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        // Reaching this throws UnsupportedOperationException, as does getScript below.
        throw new UnsupportedOperationException("Should have never been called!");
    }

    @Override
    public String getScript() {
        throw new UnsupportedOperationException("Should have never been called!");
    }
}

package app.injection.script;

import k.r.c.h_2;

/**
 * Placeholder injection that never matches any URL or run type, so its script and result handler
 * are never asked for.
 */
public final class NoScriptInjection implements Injection {

    public static final NoScriptInjection INSTANCE = new NoScriptInjection();

    @Override
    public boolean matches(String url, RunType runType) {
        h_2.f(url, "url");
        h_2.f(runType, "type");
        return false;
    }

    @Override
    public k.r.b.p_2<String, ScriptHost, k.m_2> getResultHandler() {
        // Reaching this means a caller skipped matches(); failing loudly keeps that visible.
        throw new UnsupportedOperationException("Should have never been called!");
    }

    @Override
    public String getScript() {
        throw new UnsupportedOperationException("Should have never been called!");
    }
}

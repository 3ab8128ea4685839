/*
 * Holds the non-null script text of a "js_script" check. buildLoginStateInjection runs it at page
 * end and continuously, and it reads a result of "true" or "false" as the login state.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Script of a "js_script" logged-in state check.
 */
public final class ConfigScriptCheck {
    public final String script;

    public ConfigScriptCheck(String script) {
        Intrinsics.checkNotNullParameter(script, "script");
        this.script = script;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ConfigScriptCheck && Intrinsics.areEqual(this.script, ((ConfigScriptCheck) o).script));
    }

    @Override
    public int hashCode() {
        return this.script.hashCode();
    }

    @Override
    public String toString() {
        return "ConfigScriptCheck(script=" + this.script + ")";
    }
}

/*
 * Wraps a non-null script string as a value that is compared and hashed by its text.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigScriptBody {
    public final String script;

    public ConfigScriptBody(String script) {
        Intrinsics.checkNotNullParameter(script, "script");
        this.script = script;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ConfigScriptBody) && Intrinsics.areEqual(this.script, ((ConfigScriptBody) other).script);
        }
        return true;
    }

    /**
     * The hash is the string's own hash, so a script of "a" hashes to 97.
     */
    public int hashCode() {
        String scriptValue = this.script;
        return scriptValue != null ? scriptValue.hashCode() : 0;
    }

    public String toString() {
        return "ConfigScriptBody(script=" + this.script + ")";
    }
}

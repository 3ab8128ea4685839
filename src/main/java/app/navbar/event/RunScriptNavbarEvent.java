/*
 * Event asking the listener to run a script and pass its outcome to a callback that takes a String
 * and a ScriptHost. Equality and hashing cover both the script and the handler.
 */
package app.navbar.event;

import app.injection.script.ScriptHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RunScriptNavbarEvent extends NavbarEvent {

    public final String script;
    public final Function2<String, ScriptHost, Unit> resultHandler;

    public RunScriptNavbarEvent(String script, Function2<? super String, ? super ScriptHost, Unit> resultHandler) {
        super(null);
        Intrinsics.checkNotNullParameter(script, "script");
        Intrinsics.checkNotNullParameter(resultHandler, "resultHandler");
        this.script = script;
        // This unchecked cast drops the wildcard bounds; at runtime it does nothing.
        this.resultHandler = (Function2<String, ScriptHost, Unit>) resultHandler;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Handlers are compared by their own equals, which for a lambda without an override is
            // identity, so equal scripts need the same handler instance.
            return (other instanceof RunScriptNavbarEvent) && Intrinsics.areEqual(this.script, ((RunScriptNavbarEvent) other).script) && Intrinsics.areEqual(this.resultHandler, ((RunScriptNavbarEvent) other).resultHandler);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.script;
        // The hash follows the usual 31-based combination: for script "a" (hash 97), the result is
        // 97 × 31 = 3007 plus the handler's hash.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        Function2<String, ScriptHost, Unit> function2 = this.resultHandler;
        return hashCode + (function2 != null ? function2.hashCode() : 0);
    }

    public String toString() {
        return "RunScriptNavbarEvent(script=" + this.script + ", resultHandler=" + this.resultHandler + ")";
    }
}

/*
 * Click behavior that emits a RunScriptNavbarEvent with the configured script and the shared
 * JsInjectionKt.EmptyResultHandler. Because every event shares that handler instance, two events
 * with equal scripts compare equal.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;
import app.navbar.event.RunScriptNavbarEvent;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import kotlin.jvm.internal.Intrinsics;

public final class RunScriptClick implements ClickBehavior {
    public final String script;

    @Override
    public NavbarEvent createEvent() {
        return new RunScriptNavbarEvent(this.script, JsInjectionKt.EmptyResultHandler);
    }

    public RunScriptClick(String script) {
        Intrinsics.checkNotNullParameter(script, "script");
        this.script = script;
    }
}

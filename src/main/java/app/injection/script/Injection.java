package app.injection.script;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A script run in a section's WebView when matches() accepts the page URL and run type; its
 * result goes to the result handler.
 */
public interface Injection {

    String getScript();

    /**
     * Decides, from the page URL and the run type, whether getScript runs at this point.
     */
    boolean matches(String url, RunType type);

    /**
     * Gets the script's result string and a host that can run follow-up injections.
     */
    Function2<String, ScriptHost, Unit> getResultHandler();

    /**
     * The order is relied on by ordinal: 0 Continuous, 1 Start, 2 End.
     */
    enum RunType {
        Continuous,
        Start,
        End
    }
}

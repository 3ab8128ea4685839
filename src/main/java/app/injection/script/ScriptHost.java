package app.injection.script;

/**
 * Runs a follow-up injection in the page that produced a result.
 */
public interface ScriptHost {

    /**
     * Called from a result handler to run the next injection.
     */
    void inject(ResultInjection injection);
}

package app.injection.script;

/**
 * A follow-up injection whose script is built for the form selector found by the previous run.
 */
public abstract class ScriptTemplate extends BaseInjection {

    /**
     * Starts empty, so getScript before a selector is set uses the empty string.
     */
    public String formSelector = "";

    public abstract String buildScriptFor(String formSelector);

    @Override
    public String getScript() {
        return buildScriptFor(formSelector);
    }
}

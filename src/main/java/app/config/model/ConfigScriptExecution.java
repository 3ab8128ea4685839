package app.config.model;

/**
 * When an injected script runs.
 */
public enum ConfigScriptExecution {
    /**
     * Reordering changes ordinal() and compareTo for any code that relies on them.
     */
    Continuous,
    DocumentEnd,
    DocumentStart
}

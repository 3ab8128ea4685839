package app.biometrics;

/**
 * Work held back until the user has passed the biometric check.
 */
public interface DeferredTask {

    /**
     * Takes no arguments and returns nothing; each implementation carries its own state.
     */
    void run();
}

package session.callbacks;

/**
 * Told when the biometric check of the session is done.
 */
public interface SessionCallback {
    void onDone();
}

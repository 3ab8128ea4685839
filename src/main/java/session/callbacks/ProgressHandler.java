package session.callbacks;

/**
 * Told the index of the tab that has just been selected.
 */
public interface ProgressHandler {
    void onTabSelected(int index);
}

package session.callbacks;

/**
 * Told the index of the tab that has just been selected.
 */
public interface TabSelectedListener {
    void onTabSelected(int index);
}

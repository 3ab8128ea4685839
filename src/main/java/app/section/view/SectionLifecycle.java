package app.section.view;

/**
 * Periodic refresh of an attached section or navbar element.
 */
public interface SectionLifecycle {
    /**
     * Called on every refresh, not once, so repeated calls must be harmless.
     */
    void onAttached();
}

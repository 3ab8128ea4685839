package app.section.spacer.element;

import app.navbar.event.NavbarMarker;
import app.navbar.view.ViewFactory;

/**
 * The strip above a section's page: builds its view, is told which section owns it and is
 * refreshed while the section is active.
 */
public interface SpaceElementContract extends ViewFactory {
    /**
     * The listener may be null. NavBar keeps it as nullable.
     */
    void setListener(NavbarMarker listener);

    /**
     * @return true when the element shows something that a back press should close first
     */
    boolean hasContent();

    /**
     * NavBar.refresh calls onAttached on every button each time.
     */
    void refresh();
}
